/*
 * Reads a name and an identity number from two text fields and sends them to the dataStore
 * inherited from BaseDialog for binding. The dialog stays open until the bind callback reports
 * success. Taps on the close icon and the bind button both reach onClick, which tells them apart
 * by resolving view ids by name at runtime.
 */
package com.velvara.sdklibrary.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseDialog;

/**
 * Dialog that takes a name and an identity number and passes them to dataStore.bindIdCardWithCallback. It
 * closes only when binding succeeds.
 */
public class IdentifyVerifyDialog extends BaseDialog{
    private TextView bindButton;
    private EditText usernameEdit,identifyNumEdit;
    private ImageView closeButton;

    public IdentifyVerifyDialog(@NonNull Context context) {
        super(context, 6);
    }

    @Override
    protected String getLayoutName() {
        return "dialog_identify_verify";
    }

    @Override
    protected void initData() {
    }
    @Override
    protected void initViews() {
        closeButton = (ImageView) findView("ivw_close");
        usernameEdit = (EditText) findView("edt_username");
        identifyNumEdit = (EditText) findView("edt_identify_num");
        bindButton = (TextView) findView("tvw_bind_id");
        // Listeners are set here, after the views are found, which leaves initListeners empty.
        closeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click, so the layout must define ivw_close and
        // tvw_bind_id exactly. The two checks are separate ifs, not an else-if chain.
        if (view.getId() == ResourceUtils.getResourceId(context, "id", "ivw_close")) {
            dismiss();
        }
        if (view.getId() == ResourceUtils.getResourceId(context, "id", "tvw_bind_id")) {
            verifyIdentity();
        }
    }

    private void verifyIdentity() {
        String username = usernameEdit.getText().toString().trim();
        String identifyNum = identifyNumEdit.getText().toString().trim();
        // If either value is empty after trimming, the method returns without any message, so a
        // tap with only spaces typed does nothing.
        if (TextUtils.isEmpty(username)) {
            return;
        }else{
            if (TextUtils.isEmpty(identifyNum)){
                return;
            }else{
                dataStore.bindIdCardWithCallback(context, username, identifyNum, new ResultCallback() {
                    @Override
                    public void onSuccess(Object info) {
                        dismiss();
                    }
                    // Failure leaves the dialog open with the typed values, so the user can tap
                    // bind again.
                    @Override
                    public void onFailure(String msg) {}
                });
            }
        }
    }
}
