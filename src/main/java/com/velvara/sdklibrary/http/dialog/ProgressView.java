/*
 * Contract for any indicator that can be shown and dismissed.
 */
package com.velvara.sdklibrary.http.dialog;

public interface ProgressView {

    void show();

    void dismiss();
}
