/*
 * Implemented by ResponseHandler, which parses the body for a typed listener; RequestManager is
 * what calls these methods.
 */
package com.velvara.sdklibrary.http.request;

import org.apache.http.Header;

/**
 * Raw result of one request, delivered on the main thread.
 */
public interface RequestCallback {

    void onStart();

    void onSuccess(int statusCode, Header[] headers, String body);

    void onFailure(int statusCode, Header[] headers, String body, Exception e);

    void onFinish();
}
