/*
 * Adapts the raw RequestCallback to a typed ResponseListener: lifecycle and failure calls pass
 * straight through, and a successful body is parsed first.
 */
package com.velvara.sdklibrary.http.request;

import com.velvara.sdklibrary.http.client.ResponseListener;
import com.velvara.sdklibrary.http.parser.BaseParser;

import org.apache.http.Header;

/**
 * Parses the body with the parser and hands the result to the listener.
 */
public class ResponseHandler<T> implements RequestCallback {

    private BaseParser<T> parser;
    private ResponseListener<T> listener;

    public ResponseHandler(BaseParser<T> parser, ResponseListener<T> listener) {
        this.parser = parser;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        listener.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String body) {
        T t;
        // A parse exception turns a 2xx response into onFailure carrying the raw body, so the
        // listener never gets onSuccess with a partly built value; RequestManager still calls
        // onFinish afterwards.
        try {
            t = parser.parse(body);
        } catch (Exception e) {
            listener.onFailure(statusCode, headers, body, e);
            return;
        }
        listener.onSuccess(statusCode, headers, t);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String body, Exception e) {
        listener.onFailure(statusCode, headers, body, e);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
