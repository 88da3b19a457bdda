/*
 * Lets the user bind a phone number: inflates either a finished layout for a user already bound or
 * a form with phone and code fields. Requesting a code sends it through dataStore and starts a
 * one-second countdown that disables the send button. Binding sends phone and code through
 * dataStore; the result comes back later through eventBus to eventListener, which opens a new
 * account screen on success. The handler, counter and views holder are shared by the click
 * handlers, the runnable and onDestroy.
 */
package com.velvara.sdklibrary.view.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.callback.SimpleCallback;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.AccountActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private Handler handler = new Handler();
    /**
     * Seconds left on the send button; set back to 60 when the countdown reaches zero, so the next
     * request starts over.
     */
    private int countdownSeconds = 60;

    private UserData userData;
    private AccountActivity activity;

    // fragments
    private AccountUserFragment userFragment;

    private ImageView backIcon;
    private TextView titleText;
    private ViewStub viewStub;

    /**
     * Null when the phone is already bound.
     */
    private BindPhoneViews views;
    /**
     * Registered with eventBus in initListeners under this class's simple name. Acts only on
     * responses with state "1", and ignores the verify code event.
     */
    private SimpleCallback eventListener = new SimpleCallback() {
        @Override
        public void onResult(Pair data) {
            // Assumes every pair value is a BaseResponse or null (ignored); any other type throws
            // ClassCastException.
            BaseResponse response = (BaseResponse) data.getValue();
            String type = data.getKey();
            if (response != null && response.getState().equals("1")) {
                switch (type) {
                    case "verify code event":// 验证码结果
                        break;
                    case "bind mobile event":// 绑定手机
                        if (response.getState().equals("1")) {// 绑定成功
                            Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
                            activity.switchFragment(userFragment);
                        } else {// 失败
                            Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

        }
    };

    /**
     * Each run shows the count, decrements it and reposts itself one second later. Starting from
     * 60 the button reads 60 down to 1 over sixty runs; the next run, at 0, resets the count to 60
     * and restores the clickable button and its text.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                // If the text view is null, the runnable stops without rescheduling and without
                // resetting the count.
                if (views.getCodeText != null) {
                    // While disabled, the button cannot start another request and countdown.
                    views.getCodeText.setClickable(false);
                    views.getCodeText.setText(countdownSeconds + "S后可重新发送");
                    countdownSeconds--;
                    handler.postDelayed(this, 1000);
                }
            } else {
                // 重置倒计时，供下次发送使用
                countdownSeconds = 60;
                if (views.getCodeText != null) {
                    views.getCodeText.setClickable(true); // 恢复可点击状态
                    views.getCodeText.setText("获取验证码"); // 按钮文本恢复为原始文本或其他文本
                }
            }

        }
    };

    @Override
    protected String getLayoutName() {
        return "fragment_bind_phone";
    }

    @Override
    protected void initData() {
        userFragment = new AccountUserFragment();
        userData = UserDataManager.getInstance(getActivity()).getCurrentUser();
        activity = (AccountActivity) getActivity();
    }

    @Override
    protected void initViews(View view) {
        viewStub = (ViewStub) findView("viewStub");
        // views is created only in the unbound branch. initListeners checks views != null to decide
        // whether to attach the form listeners.
        if (userData.getIsPhone() == true) {// 已绑定
            viewStub.setLayoutResource(ResourceUtils.getResourceId(getActivity(), "layout", "layout_bind_phone_finish"));
            viewStub.inflate();
        } else {// 未绑定
            viewStub.setLayoutResource(ResourceUtils.getResourceId(getActivity(), "layout", "layout_bind_phone"));
            viewStub.inflate();
            views = new BindPhoneViews();
            views.getCodeText = (TextView) findView("tvw_get_verify_code");
            views.bindPhoneText = (TextView) findView("tvw_bind_phone");
            views.codeEdit = (EditText) findView("edt_verify_code");
            views.phoneEdit = (EditText) findView("edt_tel");
        }

        // Back and title come from the fragment's own layout, so they are found the same way after
        // either inflate.
        backIcon = (ImageView) findView("back");
        titleText = (TextView) findView("tvw_title");
        titleText.setText("绑定手机");
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(this);
        // Guarded because the form buttons exist only in the unbound layout; only then can clicks
        // reach requestVerifyCode and bindPhone, which dereference views.
        if (views != null) {
            views.getCodeText.setOnClickListener(this);
            views.bindPhoneText.setOnClickListener(this);

        }
        // 绑定事件
        eventBus.register(getClass().getSimpleName(), eventListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "back")) {
            activity.switchFragment(userFragment);
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_get_verify_code")) {//获取验证码
            requestVerifyCode();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_bind_phone")) {// 绑定
            bindPhone();
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {

        final String phone = views.phoneEdit.getText().toString().trim();
        String verifyCode = views.codeEdit.getText().toString().trim();
        // The phone must pass AppUtils.isValidPhone and the code only needs to be non-empty. The
        // outcome arrives later as "bind mobile event" on eventListener, not from this call.
        if (AppUtils.isValidPhone(phone) && !TextUtils.isEmpty(verifyCode)) {// 对手机号码进行验证

            dataStore.bindPhone(getActivity(), phone, verifyCode);
        } else {
            Toast.makeText(getActivity(), "请输入正确的手机号或验证码", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 验证码请求
     */
    private void requestVerifyCode() {
        String phone = views.phoneEdit.getText().toString().trim();

        if (AppUtils.isValidPhone(phone)) {
            // The countdown starts as soon as the request is sent, without waiting for a reply;
            // eventListener takes no action on "verify code event".
            dataStore.sendVerifyCode(getActivity(), 2, views.phoneEdit.getText().toString().trim());
            startCountdown();

        } else {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动计数器
     */
    private void startCountdown() {
        // A zero delay still goes through the handler's queue, so the first tick runs after the
        // click handling returns, not inside it.
        handler.postDelayed(countdownRunnable, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing pending callbacks keeps the runnable from touching views after destruction;
            // nulling handler makes the null check skip this block on any later call.
            handler.removeCallbacks(countdownRunnable);
            handler = null;
            countdownRunnable = null;
        }
    }

    /**
     * 绑定手机的控件
     */
    private class BindPhoneViews {
        public EditText phoneEdit;
        public EditText codeEdit;
        public TextView getCodeText;
        public TextView bindPhoneText;

    }
}
