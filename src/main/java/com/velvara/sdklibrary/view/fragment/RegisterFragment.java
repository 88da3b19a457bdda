/*
 * Drives the account-and-password sign-up form. initData asks dataStore for a random account. The
 * reply reaches responseCallback, which initListeners registers on eventBus, and fills the
 * username and password fields. A register click checks the agreement box, validates the fields
 * through AppUtils, shows the password, hides the keyboard and submits through dataStore. The
 * login and phone-register buttons switch screens through LoginActivity.
 */
package com.velvara.sdklibrary.view.fragment;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.callback.SimpleCallback;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.http.response.RandomAccountResponse;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.KeyboardUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;
import com.velvara.sdklibrary.view.dialog.AgreementDialog;

/**
 * Register module.
 */

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Register username edittext
     */
    private EditText usernameEdit;

    /**
     * Password input edittext
     */
    private EditText passwordEdit;

    /**
     * Hide or show password action button
     */
    private ImageView pwdVisibilityIcon;

    /**
     * Phone register action button
     */
    private TextView mobileRegisterView;

    /**
     * Register action button
     */
    private TextView registerView;

    /**
     * Agreement checkbox
     */
    private CheckBox agreeCheckBox;

    /**
     * To login page action button
     */
    private TextView loginView;

    /**
     * register agreement text view
     */
    private TextView loginRegisterView;

    @Override
    protected String getLayoutName() {
        return "fragment_register";
    }

    @Override
    protected void initViews(View view) {
        usernameEdit = (EditText) findView("edt_username");
        passwordEdit = (EditText) findView("et_register_password");
        pwdVisibilityIcon = (ImageView) findView("ivw_pwd_visibility");
        loginRegisterView = (TextView) findView("tvw_login_register");
        registerView = (TextView) findView("tvw_register");
        agreeCheckBox = (CheckBox) findView("cbx_register");
        loginView = (TextView) findView("tvw_login");
        mobileRegisterView = (TextView) findView("tvw_mobile_register");
        // Runs last because it writes to loginRegisterView, which is assigned just above.
        setAgreementText();
    }

    // set register agreement text.
    private void setAgreementText() {
        // set agreement text.
        String agreement = "我已同意《用户注册协议》";
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(agreement);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(ResourceUtils.getResourceId(getActivity(), "color", "text_red_color")));
        // Colors index 4 to the end, so the first four characters keep the default color and the
        // bracketed title turns red.
        spannableStr.setSpan(foregroundColorSpan, 4, spannableStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog agreementDialog = new AgreementDialog(getActivity());
                agreementDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Uses the same range as the color span, so tapping the red title opens AgreementDialog.
        spannableStr.setSpan(clickableSpan, 4, spannableStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod passes taps on to the ClickableSpan. The transparent highlight hides
        // the press background.
        loginRegisterView.setMovementMethod(LinkMovementMethod.getInstance());
        loginRegisterView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        loginRegisterView.setText(spannableStr);
    }

    @Override
    protected void initListeners() {
        // Registered under the literal class name. Replies for this screen are told apart by the
        // event key in onResult.
        eventBus.register(RegisterFragment.class.getSimpleName(), responseCallback);
        registerView.setOnClickListener(this);
        pwdVisibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old method picks both the new one and the icon. Masked text becomes visible
                // with icon_pwd_enable; visible text becomes masked with icon_pwd_disable.
                TransformationMethod method = passwordEdit.getTransformationMethod();
                passwordEdit.setTransformationMethod(
                        method instanceof PasswordTransformationMethod ?
                                HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                pwdVisibilityIcon.setImageResource(method instanceof PasswordTransformationMethod ?
                        ResourceUtils.getResourceId(getContext(), "drawable", "icon_pwd_enable")
                        : ResourceUtils.getResourceId(getContext(), "drawable", "icon_pwd_disable"));
            }
        });
        loginView.setOnClickListener(this);
        mobileRegisterView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A random account is requested as soon as the fragment is set up. The reply fills the form
        // under "register account event".
        requestRandomAccount();
    }

    /**
     * Requests a random account to fill the register form.
     */
    public void requestRandomAccount() {
        // No callback is passed here. The filled-in account arrives only through responseCallback.
        dataStore.registerRandomAccount(getActivity());
    }

    /**
     * Callback used for retrieving data from service.
     */
    private SimpleCallback responseCallback = new SimpleCallback() {
        @Override
        public void onResult(Pair result) {
            BaseResponse response = (BaseResponse) result.getValue();
            String key = result.getKey();
            // A null reply is dropped before getState is read.
            if (response == null) {
                return;
            }
            if (response.getState().equals("1")) {
                switch (key) {
                    case "register event":
                        // A successful register reply takes no action in this fragment.
                        break;
                    case "register account event":
                        // For this key the value must be a RandomAccountResponse, or this cast
                        // throws. Its username and password overwrite whatever the user had typed.
                        RandomAccountResponse accountResponse = (RandomAccountResponse) result.getValue();
                        usernameEdit.setText(accountResponse.getData().getUsername());
                        passwordEdit.setText(accountResponse.getData().getPassword());
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "id", "tvw_register") == viewId) {
            // To check whether agreeCheckBox checked or not.
            if (!agreeCheckBox.isChecked()) {
                Toast.makeText(getActivity(), "请阅读并同意用户协议", Toast.LENGTH_SHORT).show();
                return;
            }
            String accountPwd = passwordEdit.getText().toString();
            String accountName = usernameEdit.getText().toString();
            // To check whether the user information meet requirements.
            if (AppUtils.validateAccount(getActivity(), accountName, accountPwd)) {
                // Shows the password as plain text before submitting, so the account the user
                // registers with stays visible. The visibility icon is left as it was.
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // To hide soft-keyboard.
                KeyboardUtils.hideKeyboard(getActivity(), getActivity().getWindow().getDecorView());
                // Account register.
                dataStore.registerWithPassword(getActivity(), accountName, accountPwd);
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_login")) {
            ((LoginActivity)getActivity()).showLoginFragment();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_mobile_register")) {
            ((LoginActivity)getActivity()).showMobileRegisterFragment();
        }
    }
}
