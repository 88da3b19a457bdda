/*
 * Shows the phone-binding screen. If the current user already has a phone, a finished layout is
 * inflated into the ViewStub; otherwise a form with phone and code fields and two buttons is
 * inflated, and its widgets are kept in BindPhoneViews. Requesting a code checks the phone, asks
 * dataStore to send the code, and starts a 60-second countdown on the code button, driven by a
 * Handler. Binding checks the phone and code before calling dataStore.bindPhone, and release stops
 * the countdown.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseContentView;
import com.velvara.sdklibrary.view.contentView.router.ContentViewRouter;
import com.velvara.sdklibrary.view.dialog.AccountDialog;

public class AccountBindPhoneContent extends BaseContentView implements View.OnClickListener {

    private ViewStub stubView;
    /**
     * Null when the phone is already bound; initListeners uses that to skip wiring. It has no
     * field initializer, so the value set by initViews during the base constructor survives.
     */
    private BindPhoneViews bindViews;
    private UserData userData;

    /**
     * These three initializers run after the base constructor's hooks, which do not use them.
     */
    private Handler handler = new Handler();
    private int countdown = 60;
    /**
     * Each run shows the seconds left and reposts itself after 1000 ms. Starting from 60, the text
     * goes 60, 59, and so on down to 1. On the run 60 seconds later countdown is 0, so the button
     * becomes clickable again and shows its original label. A null button ends the loop without a
     * repost.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                if (bindViews.getCodeButton != null) {
                    bindViews.getCodeButton.setClickable(false);
                    bindViews.getCodeButton.setText(countdown + "S后可重新发送");
                    countdown--;
                    handler.postDelayed(this, 1000);
                }
            } else {
                if (bindViews.getCodeButton != null) {
                    bindViews.getCodeButton.setClickable(true);
                    bindViews.getCodeButton.setText("获取验证码");
                }
            }
        }
    };

    public AccountBindPhoneContent(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_bind_phone"), null, false));
    }

    @Override
    protected void initData() {
        userData = UserDataManager.getInstance(context).getCurrentUser();
    }

    @Override
    protected void initViews(View contentView) {
        stubView = findView("viewStub");
        if (userData.getIsPhone()) {
            stubView.setLayoutResource(ResourceUtils.getResourceId(context, "layout", "layout_bind_phone_finish"));
            stubView.inflate();
        } else {
            stubView.setLayoutResource(ResourceUtils.getResourceId(context, "layout", "layout_bind_phone"));
            stubView.inflate();
            bindViews = new BindPhoneViews();
            bindViews.getCodeButton = findView("tvw_get_verify_code");
            bindViews.bindButton = findView("tvw_bind_phone");
            bindViews.codeEdit = findView("edt_verify_code");
            bindViews.phoneEdit = findView("edt_tel");
        }
    }

    @Override
    protected void initListeners() {
        if (bindViews != null) {
            bindViews.getCodeButton.setOnClickListener(this);
            bindViews.bindButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(context, "id", "back")) {
            ContentViewRouter.getInstance().reset(AccountDialog.class.getSimpleName());
        } else if (v.getId() == ResourceUtils.getResourceId(context, "id", "tvw_get_verify_code")) {
            requestCode();
        } else if (v.getId() == ResourceUtils.getResourceId(context, "id", "tvw_bind_phone")) {
            submitBind();
        }
    }

    private void submitBind() {
        String phone = bindViews.phoneEdit.getText().toString().trim();
        String code = bindViews.codeEdit.getText().toString().trim();
        if (!AppUtils.isValidPhone(phone) || TextUtils.isEmpty(code)) {
            Toast.makeText(context, "请输入正确的手机号或验证码", Toast.LENGTH_SHORT).show();
        } else {
            dataStore.bindPhone(context, phone, code);
        }
    }

    private void requestCode() {
        if (AppUtils.isValidPhone(bindViews.phoneEdit.getText().toString().trim())) {
            dataStore.sendVerifyCode(context, 2, bindViews.phoneEdit.getText().toString().trim());
            // The countdown starts as soon as sendVerifyCode returns, and only for a phone number
            // that AppUtils accepts.
            startCountdown();
        } else {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }

    private void startCountdown() {
        // Resets to 60 and posts the first tick with no delay, so the label changes at once.
        countdown = 60;
        handler.postDelayed(countdownTask, 0);
    }

    @Override
    public void release() {
        super.release();
        if (handler != null) {
            // Removes any pending tick so the runnable no longer touches the button after the view
            // is dropped. Once handler is null, a later release skips this block.
            handler.removeCallbacks(countdownTask);
            handler = null;
            countdownTask = null;
        }
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getName() {
        return "个人中心";
    }

    private class BindPhoneViews {
        public EditText phoneEdit, codeEdit;
        public TextView getCodeButton, bindButton;
    }

}
