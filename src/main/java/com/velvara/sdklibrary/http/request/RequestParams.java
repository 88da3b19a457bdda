/*
 * Collects request parameters in a LinkedHashMap, so the form encoding in RequestManager and
 * getParams see the same insertion order. Putting an existing key replaces its value but keeps its
 * first position.
 */
package com.velvara.sdklibrary.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in insertion order.
 */
public class RequestParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    Map<String, Object> getMap() {
        return params;
    }

    /**
     * The parameters as k=v&k=v in insertion order, values not encoded; the signature is made
     * from this string.
     */
    public String getParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value appears as key=null.
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParams();
    }
}
