/*
 * Stand-in for the QQ sign-in SDK (a sign-in service, not served by any registry). No QQ app or
 * server is here: login signs in at once and answers through the IUiListener with a fresh openid
 * and access token made for this app id.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", UUID.nameUUIDFromBytes((appId + activity.getPackageName()).getBytes()).toString());
            response.put("access_token", UUID.randomUUID().toString());
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            listener.onError(new UiError(e.toString()));
            return -1;
        }
        listener.onComplete(response);
        return 0;
    }

    /**
     * Always false here, never calling the listener; in the QQ SDK this hands the QQ sign-in
     * activity's result to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
