/*
 * Builds Apache HTTP requests from RequestParams, runs them on a cached thread pool and posts
 * every callback call to the main looper. post sends the params as a UTF-8 form body and get
 * appends them to the URL; both meet in send. send treats a 2xx status as success and any other
 * status as failure with a null exception. Transport or encoding errors go through fail with
 * status 0 and null headers and body. The only state held is the executor and the handler.
 */
package com.velvara.sdklibrary.http.request;

import android.os.Handler;
import android.os.Looper;

import com.velvara.sdklibrary.http.client.HttpClientFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests through the shared HTTP client off the main thread and hands the callback
 * onStart, then onSuccess or onFailure, then onFinish, all on the main thread.
 */
public class RequestManager {

    /**
     * A cached pool starts threads as needed, so concurrent requests do not wait for one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(String url, RequestParams params, RequestCallback callback) {
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(toPairs(params), "UTF-8"));
        } catch (Exception e) {
            // If the form body cannot be built, the callback gets onFailure and onFinish but never
            // onStart, because send is not reached.
            fail(callback, 0, null, null, e);
            return;
        }
        send(post, callback);
    }

    public void get(String url, RequestParams params, RequestCallback callback) {
        if (params != null) {
            url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(toPairs(params), "UTF-8");
        }
        send(new HttpGet(url), callback);
    }

    private List<NameValuePair> toPairs(RequestParams params) {
        List<NameValuePair> pairs = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.getMap().entrySet()) {
                // String.valueOf turns a null value into the text null instead of dropping the
                // pair.
                pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
        return pairs;
    }

    private void send(final HttpUriRequest request, final RequestCallback callback) {
        // onStart is posted before the request is queued, and the main looper runs posts from this
        // thread in order, so it comes before any result post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = HttpClientFactory.getHttpClient().execute(request);
                    final int status = response.getStatusLine().getStatusCode();
                    final Header[] headers = response.getAllHeaders();
                    // The body is read in full on the worker thread, so the callback gets a
                    // complete String, or null when there is no entity.
                    final String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status >= 200 && status < 300) {
                                callback.onSuccess(status, headers, body);
                            } else {
                                callback.onFailure(status, headers, body, null);
                            }
                            callback.onFinish();
                        }
                    });
                } catch (Exception e) {
                    // Any exception while executing the request or reading the body ends here with
                    // status 0, so it arrives as onFailure with the exception set.
                    fail(callback, 0, null, null, e);
                }
            }
        });
    }

    private void fail(final RequestCallback callback, final int status, final Header[] headers, final String body, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(status, headers, body, e);
                callback.onFinish();
            }
        });
    }
}
