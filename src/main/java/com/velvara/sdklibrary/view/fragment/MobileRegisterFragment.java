/*
 * Drives a phone-number sign-up form. The user requests a verify code, then enters the number,
 * password and code, ticks the agreement and submits. Clicks go through onClick to sendVerifyCode
 * or register, which check the input and pass the request to dataStore. Replies come back later
 * through responseCallback, which initListeners registers on eventBus. A successful verify code
 * reply starts a one-second countdown on handler that keeps the code button disabled until the
 * count reaches zero. onDestroy removes any queued tick and clears handler and the runnable.
 */
package com.velvara.sdklibrary.view.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;
import com.velvara.sdklibrary.view.dialog.AgreementDialog;

/**
 * mobile number register module.
 */

public class MobileRegisterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * views
     */
    private EditText verifyCodeEdit;
    private EditText phoneEdit;
    private TextView getVerifyCodeView;
    private TextView registerView;
    private TextView loginView;
    private TextView phoneRegisterView;
    private TextView loginRegisterView;
    private CheckBox agreeCheckBox;
    private EditText passwordEdit;
    private ImageView pwdVisibilityIcon;
    /**
     * countdown handler
     */
    private Handler handler = new Handler();

    /**
     * verify code countdown value
     */
    private int countdown = 60;

    @Override
    protected String getLayoutName() {
        return "fragment_mobile_register";
    }

    @Override
    protected void initViews(View view) {
        verifyCodeEdit = (EditText) findView("edt_verify_code");
        phoneEdit = (EditText) findView("edt_tel");
        passwordEdit = (EditText) findView("et_register_password");
        pwdVisibilityIcon = (ImageView) findView("ivw_pwd_visibility");
        getVerifyCodeView = (TextView) findView("tvw_get_verify_code");
        phoneRegisterView = (TextView) findView("tvw_phone_register");
        loginRegisterView = (TextView) findView("tvw_login_register");
        agreeCheckBox = (CheckBox) findView("cbx_register");
        registerView = (TextView) findView("tvw_register");
        loginView = (TextView) findView("tvw_login");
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
        // The span covers index 4 to the end, so the first four characters keep the default color
        // and the bracketed title turns red. INCLUSIVE_INCLUSIVE lets text inserted at either edge
        // take the span too.
        spannableStr.setSpan(foregroundColorSpan, 4, spannableStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementDialog agreementDialog = new AgreementDialog(getActivity());
                agreementDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turns off the default link underline and shadow, so the title shows only the red
                // color.
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Uses the same range as the color span, so only the red title opens AgreementDialog when
        // tapped.
        spannableStr.setSpan(clickableSpan, 4, spannableStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan. The
        // transparent highlight hides the press background on the link.
        loginRegisterView.setMovementMethod(LinkMovementMethod.getInstance());
        loginRegisterView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        loginRegisterView.setText(spannableStr);
    }

    @Override
    protected void initListeners() {
        // The key is the runtime simple class name. onResult then tells replies apart by their own
        // event keys.
        eventBus.register(getClass().getSimpleName(), responseCallback);
        getVerifyCodeView.setOnClickListener(this);
        phoneRegisterView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        pwdVisibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old method picks both the new method and the icon. Masked text becomes
                // visible and shows icon_pwd_enable; visible text becomes masked and shows
                // icon_pwd_disable.
                TransformationMethod method = passwordEdit.getTransformationMethod();
                passwordEdit.setTransformationMethod(
                        method instanceof PasswordTransformationMethod ?
                                HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                pwdVisibilityIcon.setImageResource(method instanceof PasswordTransformationMethod ?
                        ResourceUtils.getResourceId(getContext(), "drawable", "icon_pwd_enable")
                        : ResourceUtils.getResourceId(getContext(), "drawable", "icon_pwd_disable"));
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Callback used for retrieving data from service.
     */
    private SimpleCallback responseCallback = new SimpleCallback() {
        @Override
        public void onResult(Pair result) {
            BaseResponse response = (BaseResponse) result.getValue();
            String key = result.getKey();
            // A null response is ignored, and only state "1" is acted on. A verify code success
            // starts the countdown; the mobile login key does nothing.
            if (response != null && response.getState().equals("1")) {
                switch (key) {
                    case "mobile login event":

                        break;
                    case "verify code event":
                        startCountdown();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void startCountdown() {
        // A zero delay runs the first tick on the next pass of the handler's queue, so the button
        // changes at once.
        handler.postDelayed(countdownRunnable, 0);
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the value, decrements it and reposts after 1000 ms. Starting from
            // 60, the button reads 60 down to 1 over about a minute, then the else branch restores
            // the blue clickable button and resets the countdown for the next code.
            if (countdown > 0) {
                if (getVerifyCodeView != null) {
                    // The button stays unclickable for the whole count, so no further code request
                    // can be made from it until the else branch enables it again.
                    getVerifyCodeView.setClickable(false);
                    getVerifyCodeView.setBackgroundResource(
                            ResourceUtils.getResourceId(getActivity(), "drawable", "bg_button_gray"));
                    getVerifyCodeView.setText(countdown + "S后可重新发送");
                    countdown--;
                    if (handler != null) {
                        // Posts this same runnable again, one second later, until countdown
                        // reaches 0.
                        handler.postDelayed(this, 1000);
                    }
                }
            } else {
                if (getVerifyCodeView != null) {
                    getVerifyCodeView.setBackgroundResource(
                            ResourceUtils.getResourceId(getActivity(), "drawable", "bg_button_blue"));
                    getVerifyCodeView.setClickable(true);
                    getVerifyCodeView.setText("获取验证码");
                }
                countdown = 60;
            }
        }
    };

    /**
     * Validates the input and registers with the phone number.
     */
    public void register() {
        // Reads all three fields before any check, so empty fields come through as empty strings.
        String phoneNum = phoneEdit.getText().toString();
        String mobileLoginPwd = passwordEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        // An empty verify code ends the method with no message. Otherwise the agreement box is
        // checked before the fields, so an unticked box is reported first and nothing is
        // validated.
        if (!TextUtils.isEmpty(verifyCode)) {
            if (!agreeCheckBox.isChecked()) {
                Toast.makeText(getActivity(), "请阅读并同意用户协议", Toast.LENGTH_SHORT).show();
            } else if (checkRegisterInput(getActivity(), phoneNum, mobileLoginPwd, verifyCode)) {
                // To process phone number registration.
                dataStore.loginWithMobile(getActivity(), phoneNum, mobileLoginPwd, verifyCode);
            }
        }
    }

    /**
     * To check whether the input is right.
     */
    private boolean checkRegisterInput(Context context, String phoneNum, String password, String verifyCode) {
        // Checks run in the order phone, password, code. The first one that fails shows its toast
        // and skips the rest, so at most one message appears, and true is returned only when all
        // three pass.
        boolean isRuleValid = false;
        if (AppUtils.isValidPhone(phoneNum)) {
            if (!AppUtils.isValidPassword(password)) {
                Toast.makeText(context, "密码6-20位字母 数字 下划线", Toast.LENGTH_SHORT).show();
            } else {
                if (!TextUtils.isEmpty(verifyCode)) {
                    isRuleValid = true;
                } else {
                    Toast.makeText(context, "请输入合法的验证码", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context, "用户名4-20位字母 数字 下划线", Toast.LENGTH_SHORT).show();
        }
        return isRuleValid;
    }

    /**
     * to request verify code.
     */
    public void sendVerifyCode() {
        String phoneNum = phoneEdit.getText().toString();
        // Either an empty or an invalid number shows the same toast and sends nothing.
        if (TextUtils.isEmpty(phoneNum) || (!AppUtils.isValidPhone(phoneNum))) {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            // To get verify code.
            dataStore.sendVerifyCode(getActivity(), 0, phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id is looked up by resource name on every click and compared with the clicked view.
        // A view that matches none of them does nothing.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_get_verify_code")) {
            sendVerifyCode();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_phone_register")) {
            // tvw_phone_register submits this form, while tvw_register (registerView) only
            // switches to the account register screen. The casts below need the host to be
            // LoginActivity.
            register();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_login")) {
            ((LoginActivity) getActivity()).showLoginFragment();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_register")) {
            ((LoginActivity) getActivity()).showRegisterFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued tick stops the countdown from touching views after destroy. The null
        // check makes a second call do nothing.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
            countdownRunnable = null;
        }
    }
}
