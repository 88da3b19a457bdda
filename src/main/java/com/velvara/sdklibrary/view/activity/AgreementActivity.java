/*
 * Shows the user agreement by loading one fixed page into a WebView when the views are built. It
 * has no click handling.
 */
package com.velvara.sdklibrary.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvara.sdklibrary.view.base.BaseActivity;

/**
 * 用户协议显示
 */
public class AgreementActivity extends BaseActivity {
    /**
     * 显示用户协议的WebView组件
     */
    private WebView webView;
    private String url;

    public AgreementActivity() {
        super(4);
    }

    @Override
    protected void initData() {
        url = "https://sdk.api.vendor.example/reg.html";
    }

    @Override
    protected void initViews() {
        webView = (WebView) findView("webView");
        webView.loadUrl(url);
    }

    @Override
    protected void initListeners() {
        // Loading each requested URL in the same view and returning true keeps link navigation
        // inside this WebView instead of opening an external browser.
        webView.setWebViewClient(new WebViewClient() {
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 view.loadUrl(url);
                 return true;
             }
        });
    }

    @Override
    protected String getLayoutName() {
        return "dialog_agreement";
    }

    @Override
    public void onClick(View v) {

    }
}
