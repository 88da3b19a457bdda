/*
 * Login host. initData reads the last cached user and loads QQ/WeChat settings from a JSON asset
 * into static flags and API objects. initViews builds four fragments and opens register when no
 * user is cached, otherwise login. Each switchFragment call pushes onto fragmentStack. goBack pops
 * from it, and the back button is visible only while the stack holds more than one entry. The
 * close button ends the whole process rather than just this screen, and QQ activity results are
 * routed to the static qqListener.
 */
package com.velvara.sdklibrary.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvara.sdklibrary.WXEntryActivity;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;
import com.velvara.sdklibrary.view.fragment.ForgetPwdTip1Fragment;
import com.velvara.sdklibrary.view.fragment.LoginFragment;
import com.velvara.sdklibrary.view.fragment.MobileRegisterFragment;
import com.velvara.sdklibrary.view.fragment.RegisterFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 登录界面，承载切换的各种界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * 保存Activity的上下文对象
     */
    private static Context appContext;
    /**
     * 关闭登录界面的按钮
     */
    private ImageView closeButton;
    /**
     * 返回上一级界面的按钮
     */
    private ImageView backButton;

    /**
     * Fragment的容器
     */
    private FrameLayout contentView;

    /**
     * 本地缓存的用户，如果有的话就自动切换到登录界面，否则显示注册界面
     */
    private UserData userData;

    /**
     * 登录助手
     */
    private UserDataManager userDataManager;

    /**
     * 登录界面
     */
    private LoginFragment loginFragment;

    /**
     * 注册界面
     */
    private RegisterFragment registerFragment;

    private MobileRegisterFragment mobileRegisterFragment;

    private ForgetPwdTip1Fragment forgetPwdTipFragment;

    /**
     * fragment切换
     */
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    /**
     * Every successful switch, in order. The same fragment can appear more than once, and goBack
     * pops entries from the end.
     */
    private ArrayList<BaseFragment> fragmentStack;
    /**
     * 是否显示QQ登录
     */
    public static boolean qqEnabled = false;
    /**
     * 是否显示微信登录
     */
    public static boolean wxEnabled = false;

    /**
     * QQ登录助手
     */
    public static Tencent tencent;
    /**
     * QQ 登录回调
     */
    public static IUiListener qqListener = new IUiListener() {

        @Override
        public void onCancel() {
            Toast.makeText(appContext, "登录取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            // Shows the raw QQ response object as text.
            Toast.makeText(appContext, response.toString(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(appContext, uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 微信登录助手
     */
    public static IWXAPI wxApi;

    public LoginActivity() {
        super(0);
    }

    @Override
    protected void initData() {
        // The static qqListener shows its toasts through appContext, the application, so it keeps
        // no LoginActivity alive.
        appContext = getApplicationContext();
        // Must exist before initViews, whose first switchFragment call pushes onto it.
        fragmentStack = new ArrayList<>();
        userDataManager = UserDataManager.getInstance(this);
        // Null means no cached user, which makes initViews open the register screen.
        userData = userDataManager.getLastUser();

        loadThirdPlatformConfig(this);
    }

    private void loadThirdPlatformConfig(Context context) {
        // Any exception (unreadable asset, bad JSON, a missing key) is swallowed. Fields set
        // before the failing step keep their new values; later ones keep their earlier values.
        String input = AppUtils.readAssetFile("thirdplatform.json", context);
        try {
            JSONObject jsonObject = new JSONObject(input);
            qqEnabled = jsonObject.getBoolean("qq_enable");
            wxEnabled = jsonObject.getBoolean("wx_enable");
            if (qqEnabled) {
                // A Tencent instance is created only when QQ is enabled. With QQ disabled, tencent
                // keeps whatever it held before.
                tencent = Tencent.createInstance(jsonObject.getString("qq_appId"), context);
            }

            if (wxEnabled) {
                String appId = jsonObject.getString("wx_appId");
                // Built from the same wx_appId that is then registered with WeChat.
                wxApi = WXEntryActivity.createApi(context, appId);
                //向微信注册当前应用
                wxApi.registerApp(appId);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) findView("ivw_close");

        backButton = (ImageView) findView("ivw_back");

        contentView = (FrameLayout) findView("content_view");

        fragmentManager = getSupportFragmentManager();

        loginFragment = new LoginFragment();

        registerFragment = new RegisterFragment();

        mobileRegisterFragment = new MobileRegisterFragment();

        forgetPwdTipFragment = new ForgetPwdTip1Fragment();

        // Example: userData null opens registerFragment. Otherwise loginFragment opens. Either way
        // the stack holds one entry, so back is hidden.
        switchFragment(userData == null ? registerFragment : loginFragment);
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //kill process
                Process.killProcess(Process.myPid());
                // Ends the whole app process, not just this activity.
                System.exit(0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    protected String getLayoutName() {
        return "dialog_login";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 切换到指定的Fragment
     *
     * @param targetFragment
     */
    public void switchFragment(BaseFragment targetFragment) {
        // Switching to the fragment already shown does nothing and pushes nothing onto the stack.
        if (currentFragment != targetFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                if (!targetFragment.isAdded()) {
                    transaction.hide(currentFragment).add(ResourceUtils.getResourceId(this, "id", "content_view"), targetFragment).commit();
                } else {
                    transaction.hide(currentFragment).show(targetFragment).commit();
                }
            } else {
                transaction.add(ResourceUtils.getResourceId(this, "id", "content_view"), targetFragment).commit();
            }
            // Pushed after the transaction so the back-button check counts the new entry.
            fragmentStack.add(targetFragment);
            currentFragment = targetFragment;

            backButton.setVisibility(fragmentStack.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void showForgetPwdFragment() {
        switchFragment(forgetPwdTipFragment);
    }

    public void showLoginFragment() {
        switchFragment(loginFragment);
    }

    public void showRegisterFragment() {
        switchFragment(registerFragment);
    }

    public void showMobileRegisterFragment() {
        switchFragment(mobileRegisterFragment);
    }

    public void goBack() {
        // Nothing to return to with one entry or fewer, or before setup has created the manager
        // and stack.
        if (fragmentManager == null || fragmentStack == null || fragmentStack.size() <= 1) {
            return;
        }
        // Example: stack [register, login]. previous is register, both entries are removed, and
        // switchFragment(register) shows it and pushes it again, leaving [register] with back
        // hidden.
        BaseFragment previous = fragmentStack.get(fragmentStack.size() - 2);
        // 移除当前界面和上一界面，切换时上一界面会重新入栈
        fragmentStack.remove(fragmentStack.size() - 1);
        fragmentStack.remove(fragmentStack.size() - 1);
        switchFragment(previous);

        backButton.setVisibility(fragmentStack.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 交给QQ SDK处理的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // These request codes belong to the QQ SDK, which parses the result and reports it to
            // qqListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }

        // Always passed on to the base class, QQ or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
