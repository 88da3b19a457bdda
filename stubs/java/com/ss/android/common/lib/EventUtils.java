/*
 * Stand-in for the analytics SDK's event API (not served by any registry): it records each call
 * it gets in the log under the tag "EventUtils", and sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    private static final String TAG = "EventUtils";

    public static void setLogin(String method, boolean success) {
        Log.i(TAG, "setLogin " + method + " " + success);
    }

    public static void setRegister(String method, boolean success) {
        Log.i(TAG, "setRegister " + method + " " + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        Log.i(TAG, "setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber + " "
                + paymentChannel + " " + currency + " " + success + " " + currencyAmount);
    }

    public static void setUpdateLevel(int level) {
        Log.i(TAG, "setUpdateLevel " + level);
    }
}
