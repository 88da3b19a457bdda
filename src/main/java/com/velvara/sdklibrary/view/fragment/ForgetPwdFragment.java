/*
 * Resets a password using a phone number, an SMS verification code and a new password, and links
 * to the contact-service screen. Requests go out through dataStore, and their results come back
 * asynchronously to responseListener, which is registered on eventBus under this class's simple
 * name. When a verification-code request succeeds, countdownRunnable runs once a second on handler
 * and keeps the send button disabled for 60 seconds. onDestroy removes any pending tick so it does
 * not run after the fragment is gone.
 */
package com.velvara.sdklibrary.view.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.callback.SimpleCallback;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;

/**
 * desc   :找回密码
 */
public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText telEdit, verifyCodeEdit, passwordEdit;
    private ImageView passwordVisibilityIcon;
    private TextView getVerifyCodeText, registerText, contactServiceText;
    private CheckBox agreementCheckBox;

    /**
     * Created once in initData and reused on every contact-service click instead of being rebuilt
     * each time.
     */
    private ContactServiceFragment contactServiceFragment;

    /**
     * Posts countdownRunnable on the thread that created this fragment, so each tick can touch the
     * button view directly.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the button can be used again; countdownRunnable decrements it and resets
     * it to 60 when it reaches zero.
     */
    private int countdownSeconds = 60;

    /**
     * The Pair key names the event and the value carries the server response; the switch
     * dispatches on that key.
     */
    private SimpleCallback responseListener = new SimpleCallback() {
        @Override
        public void onResult(Pair result) {
            BaseResponse data = (BaseResponse) result.getValue();
            String event = result.getKey();
            // Only a response whose state is "1" counts as success, and a null response is ignored
            // for every event.
            if (data != null && data.getState().equals("1")) {
                switch (event) {
                    case "verify code event":
                        // The countdown starts only after the server accepts the send, so a failed
                        // request leaves the button usable.
                        startCountdown();
                        break;
                    case "mobile login event":
                        break;
                }
            }

        }
    };

    /**
     * Each run shows the current count, decrements it and schedules itself 1000 ms later. Starting
     * from 60, the button reads 60, 59 … 1 over about 60 seconds; the run that finds 0 re-enables
     * it and stops posting.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            if (countdownSeconds > 0) {
                if (getVerifyCodeText != null) {
                    getVerifyCodeText.setClickable(false);
                    getVerifyCodeText.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "bg_button_gray"));
                    getVerifyCodeText.setText(countdownSeconds + "S后可重新发送");
                    --countdownSeconds;
                    // The null check stops rescheduling once onDestroy has cleared the handler.
                    if (handler != null)
                        handler.postDelayed(this, 1000);
                }

            } else {
                // Restores the blue clickable button and resets the counter so the next successful
                // send starts again from 60.
                if (getVerifyCodeText != null) {
                    getVerifyCodeText.setBackgroundResource(ResourceUtils.getResourceId(getActivity(), "drawable", "bg_button_blue"));
                    getVerifyCodeText.setClickable(true);
                    getVerifyCodeText.setText("获取验证码");
                }
                // 为下一次发送验证码重置倒计时
                countdownSeconds = 60;
            }
        }
    };

    @Override
    protected String getLayoutName() {
        return "fragment_forget_pwd";
    }

    @Override
    protected void initData() {
        contactServiceFragment = new ContactServiceFragment();
    }

    @Override
    protected void initViews(View view) {
        verifyCodeEdit = (EditText) findView("edt_verify_code");
        telEdit = (EditText) findView("edt_tel");
        passwordEdit = (EditText) findView("et_register_password");

        passwordVisibilityIcon = (ImageView) findView("ivw_pwd_visibility");

        getVerifyCodeText = (TextView) findView("tvw_get_verify_code");
        registerText = (TextView) findView("tvw_register");
        contactServiceText = (TextView) findView("tvw_contact_service");

        agreementCheckBox = (CheckBox) findView("cbx_register");
    }

    @Override
    protected void initListeners() {
        // The key is the class's simple name, so every instance of this fragment registers under
        // the same name.
        eventBus.register(getClass().getSimpleName(), responseListener);
        contactServiceText.setOnClickListener(this);
        getVerifyCodeText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        passwordVisibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and plain text; HideReturnsTransformationMethod shows
                // the characters as typed.
                TransformationMethod method = passwordEdit.getTransformationMethod();
                if (method instanceof PasswordTransformationMethod) {
                    method = HideReturnsTransformationMethod.getInstance();
                } else {
                    method = PasswordTransformationMethod.getInstance();
                }
                passwordEdit.setTransformationMethod(method);
            }
        });
    }

    private void submitReset() {
        String tel = telEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        // An empty code stops the request here with no toast; otherwise validateResetInput checks
        // everything and shows its own message on failure.
        if (!TextUtils.isEmpty(verifyCode) && validateResetInput(getActivity(), tel, pwd, verifyCode)) {
            dataStore.resetPassword(getActivity(), tel, pwd, verifyCode);
        }
    }

    /**
     * Checks the phone, then the password, then the code, and shows a toast only for the first one
     * that fails. For example, a valid phone with a five-character password shows the password
     * message and returns false without looking at the code.
     */
    private boolean validateResetInput(Context context, String tel, String password, String verifyCode) {
        boolean valid = false;

        if (AppUtils.isValidPhone(tel)) {
            if (AppUtils.isValidPassword(password)) {
                if (!TextUtils.isEmpty(verifyCode)) {
                    valid = true;
                } else {
                    Toast.makeText(context, "请输入合法的验证码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "密码6-20位字母 数字 下划线", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "用户名4-20位字母 数字 下划线", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    public void sendVerifyCode() {
        String phoneNum = telEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneNum) && AppUtils.isValidPhone(phoneNum)) {
            // Only a non-empty number that passes AppUtils.isValidPhone is sent; the countdown
            // waits for the server's reply in responseListener.
            dataStore.sendVerifyCode(getActivity(), 1, phoneNum);

        } else {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops a tick scheduled before destruction; the fields are
        // then cleared.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
            handler = null;
            countdownRunnable = null;
        }
    }

    private void startCountdown() {
        // A delay of 0 queues the first tick instead of running it synchronously.
        handler.postDelayed(countdownRunnable, 0);
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name on each click instead of being compared with
        // compile-time constants.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_get_verify_code")) {
//            获取验证码
            sendVerifyCode();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_register")) {
//            注册
            submitReset();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_contact_service")) {
//                联系客服
            ((LoginActivity) getActivity()).switchFragment(contactServiceFragment);
        }
    }
}
