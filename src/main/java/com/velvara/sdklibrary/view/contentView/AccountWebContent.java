/*
 * Shows one web page inside the account dialog with a progress bar and a back button, titled with
 * the caller's title. Builder collects context, title and url. build constructs the view and
 * immediately calls loadUrl, which uses the webView found in initViews, so build relies on that
 * setup having run during construction. The chrome client feeds load progress to the bar, and the
 * view client shows the bar when a page starts and hides it when the page finishes.
 */
package com.velvara.sdklibrary.view.contentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.base.BaseContentView;

/**
 * Purpose:加载html方式
 */

public class AccountWebContent extends BaseContentView {
    private WebView webView;
    private ProgressBar progressBar;
    private String title;
    private String url;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews(View view) {
        webView = findView("webView");
        progressBar = findView("progress");
        configureSettings();
    }

    /**
     * JavaScript, DOM storage and database storage are enabled. LOAD_NO_CACHE makes each load go
     * to the network. A wide viewport with single-column layout fits the page, and zoom is
     * supported while the built-in zoom controls stay off.
     */
    private void configureSettings() {
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
    }

    @Override
    protected void initListeners() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 as WebView reports it.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the page load in this WebView. The initial loadUrl is not routed
                // through this.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    @Override
    public String getName() {
        // The dialog title is the title passed to Builder, so a null title there gives a null name
        // here.
        return title;
    }

    public static class Builder {
        private Context context;
        private String url;
        private String title;

        public Builder(Context context, String title, String url) {
            this.context = context;
            this.url = url;
            this.title = title;
        }

        public AccountWebContent build() {
            // Returns a view that has already started loading, so callers only need to show it.
            return new AccountWebContent(context, title, url).loadUrl();
        }

    }

    /**
     * title and url are stored after the super call, so the base constructor cannot see them, and
     * loading waits for loadUrl.
     */
    private AccountWebContent(Context context, String title, String url) {
        super(context, LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "fragment_account_web"), null, false));
        this.title = title;
        this.url = url;
    }

    @Override
    public boolean showBackButton() {
        return true;
    }

    /**
     * Calling it again reloads the same url.
     */
    public AccountWebContent loadUrl() {
        webView.loadUrl(url);
        return this;
    }
}
