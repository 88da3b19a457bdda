/*
 * Shows the identity-verification screen. Depending on whether the current user is already
 * verified, it inflates either a form with name and ID-number fields or a finished-state layout
 * into the same ViewStub. Only the form gets a click listener, and its button sends the trimmed
 * values through dataStore.bindIdCard.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseContentView;
import com.velvara.sdklibrary.view.contentView.router.ContentViewRouter;
import com.velvara.sdklibrary.view.dialog.AccountDialog;

public class AccountBindIdContent extends BaseContentView implements View.OnClickListener {

    private UserData userData;

    private ViewStub stubView;
    private EditText usernameEdit;
    private EditText idNumEdit;
    private TextView bindButton;

    public AccountBindIdContent(Context context) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_identify_verify"), null, false));
    }

    @Override
    protected void initData() {
        // Runs before initViews, which needs userData to choose the stub layout; a current user is
        // assumed.
        userData = UserDataManager.getInstance(context).getCurrentUser();
    }

    @Override
    protected void initViews(View contentView) {
        stubView = findView("viewStub");
        bindButton = findView("tvw_bind_id");
        // The form's widgets exist only after the stub is inflated, so the button and fields are
        // looked up again afterwards.
        if (!userData.getIsAuth()) {
            stubView.setLayoutResource(ResourceUtils.getResourceId(context, "layout", "layout_identify_verify"));
            stubView.inflate();
            usernameEdit = findView("edt_username");
            idNumEdit = findView("edt_identify_num");
            bindButton = findView("tvw_bind_id");
        } else {
            stubView.setLayoutResource(ResourceUtils.getResourceId(context, "layout", "layout_identify_verify_finish"));
            stubView.inflate();
        }
    }

    @Override
    protected void initListeners() {
        // Mirrors the branch in initViews. The finished layout has no fields, so no listener is
        // set and submitBind cannot run for it.
        if (!userData.getIsAuth()) {
            bindButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(context, "id", "back")) {
            ContentViewRouter.getInstance().reset(AccountDialog.class.getSimpleName());
        }
        if (v.getId() == ResourceUtils.getResourceId(context, "id", "tvw_bind_id")) {
            submitBind();
        }
    }

    private void submitBind() {
        String username = usernameEdit.getText().toString().trim();
        String idNum = idNumEdit.getText().toString().trim();
        // Both fields must be non-empty after trimming; otherwise the tap does nothing and no
        // message is shown.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(idNum)) {
            dataStore.bindIdCard(context, username, idNum);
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

}
