/*
 * Binds a phone number in two steps. A tips panel is shown first, and the start button swaps it
 * for the form. Requesting a code validates the number, calls dataStore.sendVerifyCode and starts
 * a 60-second lockout on the code button, driven by a main-thread Handler. Submitting validates
 * the number and code, then calls dataStore.bindPhone. Results come back through the
 * EventDispatcher callback registered in initListeners, which reads the response state and
 * switches on the event key.
 */
package com.velvara.sdklibrary.view.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.callback.SimpleCallback;
import com.velvara.sdklibrary.util.pair.EventDispatcher;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.http.response.BindPhoneNumberResponse;
import com.velvara.sdklibrary.view.base.BaseActivity;

/**
 * 手机绑定界面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Shared dispatcher instance, taken in initData before initListeners registers with it.
     */
    protected EventDispatcher eventBus;
    /**
     * 开始绑定
     */
    private TextView startBindButton;
    /**
     * 手机号码输入框
     */
    public EditText phoneEdit;

    /**
     * 验证码输入框
     */
    public EditText verifyCodeEdit;
    /**
     * 获取验证码的按钮
     */
    public TextView getCodeButton;

    /**
     * 绑定手机的页面
     */
    private RelativeLayout contentLayout;

    /**
     * 绑定的提示
     */
    private RelativeLayout tipsLayout;

    /**
     * 提交绑定的按钮
     */
    public TextView bindPhoneButton;

    /**
     * Created while the activity is constructed, so its countdown runnables run on the main thread
     * and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the lockout; reset to 60 by each startCountdown call.
     */
    private int countdown = 60;

    public BindPhoneActivity() {
        super(0);
    }

    @Override
    protected void initData() {
        eventBus = EventDispatcher.getInstance();
    }

    @Override
    protected void initViews() {

        startBindButton = (TextView) findView("tvw_start_bind_phone");

        contentLayout = (RelativeLayout) findView("bind_phone_content");
        tipsLayout = (RelativeLayout) findView("bind_phone_tips");

        getCodeButton = (TextView) findView("tvw_get_verify_code");
        bindPhoneButton = (TextView) findView("tvw_bind_phone");

        verifyCodeEdit = (EditText) findView("edt_verify_code");
        phoneEdit = (EditText) findView("edt_tel");

        // Starts on the tips panel; the form appears only after the start button is tapped.
        tipsLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {

        startBindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);

        // Registers under the simple class name, "BindPhoneActivity", as the key for this screen's
        // responses.
        eventBus.register(getClass().getSimpleName(), responseCallback);

    }

    @Override
    protected String getLayoutName() {
        return "dialog_identify_verify";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Ids are resolved by name because views come from a layout looked up by name.
        if (ResourceUtils.getResourceId(this, "id", "tvw_start_bind_phone") == id) {
            tipsLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

        } else if (v.getId() == ResourceUtils.getResourceId(this, "id", "tvw_get_verify_code")) {
            requestVerifyCode();

        } else if (v.getId() == ResourceUtils.getResourceId(this, "id", "tvw_bind_phone")) {

            submitBind();
        }
    }

    private void submitBind() {
        String number = phoneEdit.getText().toString().trim();
        String code = verifyCodeEdit.getText().toString().trim();

        // Both checks must pass: a number AppUtils accepts and a non-empty code after trimming.
        // Otherwise only a toast is shown and no request is sent.
        if (!AppUtils.isValidPhone(number) || TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入合法的用户名或验证码", Toast.LENGTH_SHORT).show();

        } else {
            //1.bind phone number
            dataStore.bindPhone(this, number, code);
        }
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // An invalid number shows a toast and does not start the countdown, so the button stays
        // usable.
        if (AppUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
            dataStore.sendVerifyCode(this, 2, phoneEdit.getText().toString().trim());
            startCountdown();
        } else {
            Toast.makeText(this, "不是正确的手机号码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始倒计时，防止重复发送验证码
     */
    private void startCountdown() {
        // Example: the first tick, 1 s later, shows 60 and leaves 59. The tick at 60 s shows 1 and
        // leaves 0. The tick at 61 s finds 0, restores the text and makes the button clickable
        // again.
        countdown = 60;
        getCodeButton.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdown > 0) {
                    // Each tick that still has time left re-posts itself one second later. The
                    // chain stops only when the count reaches 0.
                    getCodeButton.setClickable(false);
                    getCodeButton.setText(countdown + "S后可重新发送");
                    countdown--;
                    handler.postDelayed(this, 1000);
                } else {
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("获取验证码");
                }
            }
        }, 1000);
    }

    /**
     * 事件消息回调
     */
    private SimpleCallback responseCallback = new SimpleCallback() {
        @Override
        public void onResult(Pair pair) {
            // Every event value is cast to BaseResponse (null is ignored); state "1" means the
            // request succeeded.
            BaseResponse res = (BaseResponse) pair.getValue();
            // Event name that picks the branch below: "bind mobile event" or "verify code event".
            String key = pair.getKey();
            //请求成功
            if (res != null && res.getState().equals("1")) {
                switch (key) {
                    case "bind mobile event":
                        // Same value as res, cast to the bind-specific response type.
                        BindPhoneNumberResponse response = (BindPhoneNumberResponse) pair.getValue();
                        if (response.getState().equals("1")) {

                        }
                        break;
                    case "verify code event":

                        break;
                }
            }

        }
    };
}
