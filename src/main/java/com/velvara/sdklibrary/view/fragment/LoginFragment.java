/*
 * Shows the account login form, prefilled with the last saved user, along with links to register,
 * to recover a password, and to quick login through qq and weixin. initData loads the last user
 * from UserDataManager, initViews copies it into the fields and shows the third-party icons
 * according to the static flags on LoginActivity, and initListeners routes every click through
 * onClick. Password login is checked by AppUtils.validateAccount before dataStore sends it. The qq
 * and weixin logins use the shared client objects and listener held statically on LoginActivity. A
 * drop-down popup fills both fields from a saved account.
 */
package com.velvara.sdklibrary.view.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;
import com.velvara.sdklibrary.widget.popup.AccountSwitchPopup;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

/**
 * desc   :登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView loginText, registerText, forgetPwdText;
    private EditText usernameEdit, passwordEdit;
    private ImageView passwordVisibilityIcon, moreIcon, qqLoginIcon, weixinLoginIcon;
    private RelativeLayout usernameLayout;
    private LinearLayout thirdPlatLayout;

    private UserDataManager userDataManager;
    private UserData userData;

    @Override
    protected String getLayoutName() {
        return "fragment_login";
    }

    @Override
    protected void initData() {
        // The last user is read here, before initViews, so it can prefill the form; userData stays
        // null when no user was saved.
        userDataManager = UserDataManager.getInstance(getActivity());
        UserData lastUser = userDataManager.getLastUser();
        if (lastUser != null) {
            userData = lastUser;
        }
    }

    @Override
    protected void initViews(View view) {
        loginText = (TextView) findView("tvw_login");
        registerText = (TextView) findView("tvw_register");
        usernameEdit = (EditText) findView("edt_username");
        passwordEdit = (EditText) findView("et_login_password");

        passwordVisibilityIcon = (ImageView) findView("ivw_pwd_visibility");
        forgetPwdText = (TextView) findView("tvw_forget_pwd");
        moreIcon = (ImageView) findView("ivw_login_more");

        usernameLayout = (RelativeLayout) findView("rlt_username");

        qqLoginIcon = (ImageView) findView("ivw_login_qq");
        weixinLoginIcon = (ImageView) findView("ivw_login_weixin");
        thirdPlatLayout = (LinearLayout) findView("ll_third_plat");

        // With no saved user, both fields are set to null, which leaves them empty.
        usernameEdit.setText(userData == null ? null : userData.getUserName());
        passwordEdit.setText(userData == null ? null : userData.getPwd());

        // Each icon follows its own flag, and the row holding them is hidden only when both flags
        // are false.
        qqLoginIcon.setVisibility(LoginActivity.qqEnabled ? View.VISIBLE : View.GONE);
        weixinLoginIcon.setVisibility(LoginActivity.wxEnabled ? View.VISIBLE : View.GONE);
        thirdPlatLayout.setVisibility((LoginActivity.qqEnabled || LoginActivity.wxEnabled) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        passwordVisibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between masked and plain text and then swaps the icon to match the new
                // state.
                TransformationMethod method = passwordEdit.getTransformationMethod();
                if (method instanceof PasswordTransformationMethod) {
                    method = HideReturnsTransformationMethod.getInstance();
                } else {
                    method = PasswordTransformationMethod.getInstance();
                }
                passwordEdit.setTransformationMethod(method);
                // The enable icon marks that the password is visible as plain text, and the
                // disable icon marks that it is masked.
                passwordVisibilityIcon.setImageResource(!(method instanceof PasswordTransformationMethod) ?
                        ResourceUtils.getResourceId(getContext(), "drawable", "icon_pwd_enable") :
                        ResourceUtils.getResourceId(getContext(), "drawable", "icon_pwd_disable"));
            }
        });

        loginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

        qqLoginIcon.setOnClickListener(this);
        weixinLoginIcon.setOnClickListener(this);
    }

    public void login(String account, String password) {
        // Nothing is sent when validation fails; any message to the user comes from
        // validateAccount.
        if (AppUtils.validateAccount(getActivity(), account, password)) {
//            账号登录
            dataStore.loginWithPassword(getActivity(), account, password);
        }

    }

    @Override
    public void onClick(View v) {

        // View ids are resolved by name on each click and compared in turn; the first match
        // handles the click.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_login")) {
            login(usernameEdit.getText().toString(), passwordEdit.getText().toString());
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_register")) {
//                注册页面
            ((LoginActivity) getActivity()).showRegisterFragment();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_forget_pwd")) {
//                找回密码
            ((LoginActivity) getActivity()).showForgetPwdFragment();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "ivw_login_more")) {
//                账号下拉
            showAccountPopup();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "ivw_login_qq")) {
//                QQ快捷登录
            if (LoginActivity.tencent != null) {
                // Runs only when LoginActivity has created its qq client; the result is delivered
                // to the shared qqListener.
                LoginActivity.tencent.login(getActivity(), "all", LoginActivity.qqListener);
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "ivw_login_weixin")) {
//                微信快捷登录
            if (LoginActivity.wxApi != null) {
                // Checked only when wxApi exists; a missing app shows a toast instead of sending
                // the request.
                if (!isWeixinInstalled(getActivity())) {
                    Toast.makeText(getActivity(), "未检测到微信应用，请下载微信后尝试", Toast.LENGTH_SHORT).show();
                } else {
                    // An auth request asking for the user-info scope, with a fixed state string
                    // attached to the request.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "cw_wx_login";
                    LoginActivity.wxApi.sendReq(req);
                }

            }
        }
    }

    private boolean isWeixinInstalled(Context context) {
        boolean installFlag = false;
        // Trusts the SDK first: it must report the app as installed and its supported API level
        // must be at least the SDK's Build.SDK_INT.
        if (LoginActivity.wxApi.isWXAppInstalled() && LoginActivity.wxApi.getWXAppSupportAPI() >= Build.SDK_INT) {
            installFlag = true;
        } else {
            // Fallback when the SDK check fails: a case-insensitive scan of installed package
            // names. For example, if isWXAppInstalled returns false but the list contains the
            // package, the result is still true.
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String pn = packageInfos.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        installFlag = true;
                        break;
                    }
                }
            }
        }
        return installFlag;
    }

    private void showAccountPopup() {
        moreIcon.setImageResource(ResourceUtils.getResourceId(getActivity(), "drawable", "icon_login_more_up"));
        // The popup is given the username row's current width so the drop-down lines up with it;
        // that width is 0 if the row has not been laid out yet.
        AccountSwitchPopup popup = new AccountSwitchPopup(getActivity(), usernameLayout.getWidth());
        popup.setOnAccountSelectListener(new AccountSwitchPopup.AccountSelectListener() {
            @Override
            public void onAccountSelected(UserData accountEntity) {
                // A selection fills both the username and the password; a null selection changes
                // nothing.
                if (accountEntity != null) {
                    usernameEdit.setText(accountEntity.getUserName());
                    passwordEdit.setText(accountEntity.getPwd());
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow however the popup closes, undoing the up arrow set when
                // it opened.
                moreIcon.setImageResource(ResourceUtils.getResourceId(getActivity(), "drawable", "icon_arrow_list"));
            }
        });
        popup.showAsDropDown(usernameLayout);
    }
}
