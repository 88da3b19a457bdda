/*
 * Implements ProgressView with an Android ProgressDialog that shows a fixed message. show
 * reapplies the message each time, and dismiss does nothing unless the dialog is on screen.
 */
package com.velvara.sdklibrary.http.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog implements ProgressView {

    private ProgressDialog dialog;
    private String message;

    public LoadingDialog(Context context, String message) {
        this.dialog = new ProgressDialog(context);
        this.message = message;
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.setMessage(message);
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        // Checking isShowing makes repeated dismiss calls, as from onFailure then onFinish,
        // harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
