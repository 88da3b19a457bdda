/*
 * Base listener that ties a request's lifecycle to an optional ProgressView. The view is shown on
 * start and dismissed on failure and on finish; onSuccess does nothing here, so subclasses
 * override it to use the parsed value.
 */
package com.velvara.sdklibrary.http.client;

import org.apache.http.Header;

import com.velvara.sdklibrary.http.dialog.ProgressView;

public abstract class DialogResponseListener<T> implements ResponseListener<T> {

    /**
     * May be null, and every callback checks for that, so a listener can run without any progress
     * view.
     */
    private ProgressView progressView;

    public DialogResponseListener(ProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onStart() {
        if (progressView != null) {
            progressView.show();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, T t) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String errString, Exception e) {
        // Failure dismisses here and again in onFinish if both are called, so ProgressView.dismiss
        // must tolerate repeats; LoadingDialog does this by checking isShowing.
        if (progressView != null) {
            progressView.dismiss();
        }
    }

    @Override
    public void onFinish() {
        if (progressView != null) {
            progressView.dismiss();
        }
    }
}
