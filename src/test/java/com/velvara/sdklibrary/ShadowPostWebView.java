/*
 * Replaces WebView.postUrl under Robolectric: each call overwrites postedUrl and postedData with
 * its arguments, keeping the caller's byte array as is, so a test can read the last POST from the
 * shadow.
 */
package com.velvara.sdklibrary;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records what a WebView is asked to POST (Robolectric's WebView loads nothing). */
@Implements(WebView.class)
public class ShadowPostWebView extends ShadowWebView {
    public String postedUrl;
    public byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }
}
