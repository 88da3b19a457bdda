/*
 * Callbacks through which a request reports its start, a parsed success or a failure, and its
 * finish.
 */
package com.velvara.sdklibrary.http.client;

import org.apache.http.Header;

public interface ResponseListener<T> {

    void onStart();

    void onSuccess(int statusCode, Header[] headers, T t);

    void onFailure(int statusCode, Header[] headers, String errString, Exception e);

    void onFinish();
}
