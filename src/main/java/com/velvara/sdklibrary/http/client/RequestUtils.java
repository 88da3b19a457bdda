/*
 * Static entry points for HTTP requests, all sent through one shared RequestManager. postParsed
 * wraps the bean class in a JsonParser and calls dispatch, which checks the network, then wraps
 * parser and listener in a ResponseHandler and sends it as a GET or a POST.
 */
package com.velvara.sdklibrary.http.client;

import android.content.Context;
import android.widget.Toast;

import com.velvara.sdklibrary.http.parser.BaseParser;
import com.velvara.sdklibrary.http.request.RequestCallback;
import com.velvara.sdklibrary.http.request.RequestManager;
import com.velvara.sdklibrary.http.request.RequestParams;
import com.velvara.sdklibrary.http.request.ResponseHandler;
import com.velvara.sdklibrary.http.util.NetworkUtils;

public class RequestUtils {

    public static final Long maxValue = Long.MAX_VALUE;
    /**
     * Created once when the class loads and shared by every call.
     */
    private static RequestManager requestManager = new RequestManager();

    public static void post(String url, RequestParams params, RequestCallback callback) {
        requestManager.post(url, params, callback);
    }


    public static void get(String url, RequestParams params, RequestCallback callback) {
        requestManager.get(url, params, callback);
    }


    private static <T> void dispatch(Context context, String url, RequestParams params, BaseParser<T> baseParser, String method, ResponseListener<T> responseListener) {
        // A missing parser fails at once with a RuntimeException rather than when a response
        // arrives.
        if (baseParser == null)
            throw new RuntimeException("BaseParse equals to null ,Please send a data parser");
        // With no network a toast is shown and the method returns, so the listener receives no
        // callback at all, not even onStart or onFinish.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // The match is exact and case-sensitive: "GET" or any other value sends nothing and calls
        // no listener method.
        if (method != null && method.equals("get")) {
            get(url, params, new ResponseHandler<T>(baseParser, responseListener));

        } else if (method != null && method.equals("post")) {
            post(url, params, new ResponseHandler<T>(baseParser, responseListener));
        }
    }


    public static <T> void postParsed(Context context, String url, RequestParams params, Class<T> beanClass, ResponseListener<T> responseListener) {
        // Always posts; the response body is parsed as a JSON object into beanClass and delivered
        // to responseListener.
        dispatch(context, url, params, new JsonParser<T>(beanClass), "post", responseListener);
    }

}
