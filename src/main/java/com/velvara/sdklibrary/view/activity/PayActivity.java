/*
 * Opens web payment in a WebView. The params are trimmed, Base64-encoded and POSTed as a "data="
 * form body to ApiUrls.payUrl with JavaScript enabled. The client set in initListeners sends
 * Alipay, WeChat and QQ payment schemes to their apps with ACTION_VIEW intents. It reloads http(s)
 * links itself with a Referer header and shows the progress bar from page start until page finish.
 * The back key steps back through WebView history before falling back to default handling.
 */
package com.velvara.sdklibrary.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velvara.sdklibrary.ApiUrls;
import com.velvara.sdklibrary.util2.Base64Encoder;
import com.velvara.sdklibrary.http.request.RequestParams;
import com.velvara.sdklibrary.view.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity {

    /**
     * 承载网页支付的WebView
     */
    private WebView webView;
    /**
     * 加载的进度条
     */
    private ProgressBar progressBar;
    /**
     * webView加载的地址
     */
    private String payUrl;

    /**
     * 支付参数
     */
    private RequestParams payRequest;

    /**
     * 支付
     */
    private WebViewClient webClient;

    public PayActivity() {
        super(0);
    }

    @Override
    protected void initData() {

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        // Views are looked up by resource name; the progress bar is toggled by the page callbacks
        // in initListeners.
        webView = (WebView) findView("webView");
        progressBar = (ProgressBar) findView("progress");
        //设置形式需要在加载URL之前设置
        webView.getSettings().setJavaScriptEnabled(true);
        // The window resizes for the soft keyboard, so pay-form inputs stay visible, and the
        // keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        webView.setWebViewClient(webClient);
        payUrl = ApiUrls.payUrl;
        // The body is "data=" plus the Base64 of the trimmed params bytes.
        String params = "data=" + Base64Encoder.encode(payRequest.getParams().trim().getBytes());
        // postUrl sends the form body as UTF-8 bytes.
        webView.postUrl(payUrl, EncodingUtils.getBytes(params, "UTF-8"));
    }

    @Override
    protected void initListeners() {
        // Returns true for every URL, so the WebView never navigates on its own. A URL matching no
        // payment scheme and not starting with http is dropped.
        webView.setWebViewClient(new WebViewClient() {
            // 当WebView需要打开一个新的URL时调用此方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 支付宝支付
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // A failed launch, such as no app handling the alipay scheme, becomes a toast
                    // that points to the web checkout.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(PayActivity.this, "未安装支付宝，请点击继续支付使用网页版支付",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Alipay URLs stop here; the WeChat and QQ branches fall through to the http
                    // check, which they do not match.
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {// 微信web支付
                    // A failed launch, such as WeChat not installed, prints the trace and shows a
                    // toast asking for another payment method.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("weixin://")) {
                            Toast.makeText(PayActivity.this, "未安装微信，请选择其他支付方式",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (url.startsWith("mqqapi://")) { //qq支付
                    // A failed launch, such as QQ not installed, prints the trace and shows a
                    // toast asking for another payment method.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("mqqapi://")) {
                            Toast.makeText(PayActivity.this, "未安装手机QQ，请选择其他支付方式",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // http(s) links are reloaded by hand so the extra Referer header goes with each
                // request.
                if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://sdk-p.api.vendor.example");
                    webView.loadUrl(url, extraHeaders);
                }
                return true;
            }

            // WebView加载页面完毕时调用此方法
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden once the page finishes and shown again when the next one starts.
                progressBar.setVisibility(View.GONE);
            }

            // WebView加载页面开始时调用此方法
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    protected String getLayoutName() {
        return "dialog_pay";
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history. Once no page is left to go back to, the key gets
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键时的操作
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
