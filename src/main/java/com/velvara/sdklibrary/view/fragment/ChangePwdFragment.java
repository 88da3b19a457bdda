/*
 * Change password screen with three password fields, each with an icon that toggles whether its
 * text is masked, plus a confirm button and a back button that opens a new account screen.
 * Confirming checks the input locally and submits through dataStore. The server's answer comes
 * back through eventBus to eventListener, which only shows a toast on success. Every click goes to
 * one onClick that matches view ids resolved by name.
 */
package com.velvara.sdklibrary.view.fragment;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.sdklibrary.callback.SimpleCallback;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.AccountActivity;
import com.velvara.sdklibrary.view.base.BaseFragment;

public class ChangePwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * New AccountUserFragment per initData; back opens it, not the screen that opened this one.
     */
    private AccountUserFragment userFragment;
    private AccountActivity activity;

    private ImageView backIcon;
    private TextView titleText;
    private EditText originalPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private ImageView originalVisibilityIcon;
    private ImageView newVisibilityIcon;
    private ImageView confirmVisibilityIcon;
    private TextView confirmChangeText;
    /**
     * Registered in initListeners. Acts only on "change pwd event" with state "1", by showing a toast.
     * The screen stays open after success.
     */
    private SimpleCallback eventListener = new SimpleCallback() {
        @Override
        public void onResult(Pair data) {
            // Assumes every pair value is a BaseResponse or null (ignored).
            BaseResponse response = (BaseResponse) data.getValue();
            String type = data.getKey();
            if (response != null && response.getState().equals("1")) {
                switch (type) {
                    case "verify code event":// 验证码结果
                        break;
                    case "change pwd event":// 修改密码
                        if (response.getState().equals("1")) {// 修改成功
                            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

        }
    };


    @Override
    protected String getLayoutName() {
        return "fragment_change_pwd";
    }

    @Override
    protected void initData() {
        userFragment = new AccountUserFragment();
        activity = (AccountActivity) getActivity();
    }

    @Override
    protected void initViews(View view) {

        backIcon = (ImageView) findView("back");
        originalPwdEdit = (EditText) findView("edt_original_pwd");
        newPwdEdit = (EditText) findView("edt_new_pwd");

        confirmPwdEdit = (EditText) findView("edt_pwd_confirm");
        originalVisibilityIcon = (ImageView) findView("ivw_original_pwd_visibility");
        newVisibilityIcon = (ImageView) findView("ivw_new_pwd_visibility");
        confirmVisibilityIcon = (ImageView) findView("ivw_confirm_pwd_visibility");
        confirmChangeText = (TextView) findView("tvw_confirm_change");
        titleText = (TextView) findView("tvw_title");
        titleText.setText("修改密码");
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(this);
        confirmChangeText.setOnClickListener(this);
        // Registered under the simple class name; results that arrive before initListeners has run
        // are not seen by eventListener.
        eventBus.register(getClass().getSimpleName(), eventListener);
        originalVisibilityIcon.setOnClickListener(this);
        newVisibilityIcon.setOnClickListener(this);
        confirmVisibilityIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Branches are tried in order, with each id looked up by name on every click.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "back")) {
            activity.switchFragment(userFragment);
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "tvw_confirm_change")) {
            changePassword();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "ivw_original_pwd_visibility")) {
            // A PasswordTransformationMethod masks the text; swapping in
            // HideReturnsTransformationMethod shows it, and any other method, including none,
            // switches back to masked. A field showing dots turns to plain text on the first tap
            // and back to dots on the second.
            TransformationMethod transformationMethod = originalPwdEdit.getTransformationMethod();
            if (transformationMethod instanceof PasswordTransformationMethod) {
                originalPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                originalPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "ivw_new_pwd_visibility")) {
            TransformationMethod transformationMethod = newPwdEdit.getTransformationMethod();
            if (transformationMethod instanceof PasswordTransformationMethod) {
                newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "ivw_confirm_pwd_visibility")) {
            TransformationMethod transformationMethod = confirmPwdEdit.getTransformationMethod();
            if (transformationMethod instanceof PasswordTransformationMethod) {
                confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * 修改密码
     */
    private void changePassword() {

        // The old and new passwords are trimmed, but the confirmation is passed as typed: a new
        // password "abc " becomes "abc" while its confirmation stays "abc " when both reach
        // validatePasswordPair.
        String originalPwd = originalPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String newPwdConfirm = confirmPwdEdit.getText().toString();
        // 旧密码不为空，且新密码与确认密码校验通过时提交
        if (!TextUtils.isEmpty(originalPwd) && AppUtils.validatePasswordPair(getActivity(), newPwd, newPwdConfirm)) {
            // The outcome arrives later as "change pwd event" on eventListener, not from this
            // call.
            dataStore.changePassword(getActivity(), originalPwd, newPwd);
        }

    }
}
