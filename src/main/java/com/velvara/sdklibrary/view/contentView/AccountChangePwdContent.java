/*
 * Shows the change-password form: three password fields, each with an icon that toggles whether
 * its text is masked, and a confirm button. Confirming requires a non-empty original password and
 * a new password pair accepted by AppUtils.validatePasswordPair. It then passes the original and
 * new passwords to dataStore.changePassword. No data is loaded; initData is empty.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseContentView;
import com.velvara.sdklibrary.view.contentView.router.ContentViewRouter;
import com.velvara.sdklibrary.view.dialog.AccountDialog;

public class AccountChangePwdContent extends BaseContentView implements View.OnClickListener {

    private EditText originalPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private ImageView originalPwdToggle;
    private ImageView newPwdToggle;
    private ImageView confirmPwdToggle;
    private TextView confirmButton;

    public AccountChangePwdContent(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_change_pwd"), null, false));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(View contentView) {
        // All seven widgets are looked up by id name; initListeners needs the button and the three
        // icons to be present in this layout.
        originalPwdEdit = findView("edt_original_pwd");
        newPwdEdit = findView("edt_new_pwd");
        confirmPwdEdit = findView("edt_pwd_confirm");
        originalPwdToggle = findView("ivw_original_pwd_visibility");
        newPwdToggle = findView("ivw_new_pwd_visibility");
        confirmPwdToggle = findView("ivw_confirm_pwd_visibility");
        confirmButton = findView("tvw_confirm_change");
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(this);
        originalPwdToggle.setOnClickListener(this);
        newPwdToggle.setOnClickListener(this);
        confirmPwdToggle.setOnClickListener(this);
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    @Override
    public String getName() {
        return "个人中心";
    }

    @Override
    public void onClick(View v) {
        // The back check stands apart from the else-if chain below, so it is tested on every click
        // as well as one of the later branches.
        if (v.getId() == ResourceUtils.getResourceId(context, "id", "back")) {
            ContentViewRouter.getInstance().reset(AccountDialog.class.getSimpleName());
        }
        if (v.getId() == ResourceUtils.getResourceId(context, "id", "tvw_confirm_change")) {
            submitChange();
        } else if (v.getId() == ResourceUtils.getResourceId(context, "id", "ivw_original_pwd_visibility")) {
            // Each icon flips its own field. A field using PasswordTransformationMethod switches
            // to HideReturnsTransformationMethod, which shows the text, and any other method
            // switches back to masking.
            TransformationMethod platformMethod = originalPwdEdit.getTransformationMethod();
            TransformationMethod newMethod = platformMethod instanceof PasswordTransformationMethod ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
            originalPwdEdit.setTransformationMethod(newMethod);
        } else if (v.getId() == ResourceUtils.getResourceId(context, "id", "ivw_new_pwd_visibility")) {
            TransformationMethod platformMethod = newPwdEdit.getTransformationMethod();
            TransformationMethod newMethod = platformMethod instanceof PasswordTransformationMethod ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
            newPwdEdit.setTransformationMethod(newMethod);
        } else if (v.getId() == ResourceUtils.getResourceId(context, "id", "ivw_confirm_pwd_visibility")) {
            TransformationMethod platformMethod = confirmPwdEdit.getTransformationMethod();
            TransformationMethod newMethod = platformMethod instanceof PasswordTransformationMethod ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
            confirmPwdEdit.setTransformationMethod(newMethod);
        }
    }

    private void submitChange() {
        String originalPwd = originalPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        // Leading and trailing spaces are removed from the original and new passwords but not from
        // the confirmation, which validatePasswordPair receives as typed.
        String confirmPwd = confirmPwdEdit.getText().toString();
        // An empty original password returns silently, and anything validatePasswordPair rejects
        // also stops here before any request is sent.
        if (TextUtils.isEmpty(originalPwd) || !AppUtils.validatePasswordPair(context, newPwd, confirmPwd)) {
            return;
        }
        dataStore.changePassword(context, originalPwd, newPwd);
    }

}
