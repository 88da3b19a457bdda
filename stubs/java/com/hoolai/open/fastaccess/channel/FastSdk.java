/*
 * Stand-in for the channel sign-in and billing SDK (not served by any registry). No channel
 * server is here: init succeeds, login signs in a user made here, user data is recorded in the
 * log under the tag "FastSdk", exit asks the game for its own exit dialog, and pay answers unpaid
 * (onFail) unless a test has called setPaid(true). Lifecycle calls are only logged.
 */
package com.hoolai.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.hoolai.open.fastaccess.channel.callback.LoginCallback;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class FastSdk {

    private static final String TAG = "FastSdk";
    private static final Random random = new Random();
    private static LoginCallback loginCallback;
    private static boolean paid;

    /**
     * For tests only: makes the next payments succeed.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void onCreate(Activity activity, InitCallback callback) {
        Log.i(TAG, "onCreate " + activity.getPackageName());
        callback.onInitSuccess("init success");
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static ChannelInfo getChannelInfo() {
        return new ChannelInfo(0);
    }

    public static void login(Context context, Object custom) {
        if (loginCallback == null) {
            return;
        }
        long uid = 100000 + random.nextInt(900000);
        loginCallback.onLoginSuccess(new UserLoginResponse(uid, UUID.randomUUID().toString(), "standin", "c" + uid));
    }

    public static void logout(Context context, Object custom) {
        if (loginCallback != null) {
            loginCallback.onLogout(custom);
        }
    }

    public static void pay(Activity activity, PayParams params, PayCallback callback) {
        Log.i(TAG, "pay " + params.itemId + " " + params.itemName + " " + params.amount + " x" + params.count
                + " " + params.callbackInfo);
        if (paid) {
            callback.onSuccess(params.callbackInfo);
        } else {
            callback.onFail("not paid");
        }
    }

    public static void setUserExtData(Context context, Map<String, String> extData) {
        Log.i(TAG, "setUserExtData " + extData);
    }

    public static void exit(Context context, Object custom, ExitCallback callback) {
        callback.onCustomExit("exit");
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }

    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public static void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
    }

    public static void onStart(Context context) {
        Log.i(TAG, "onStart");
    }

    public static void onRestart(Context context) {
        Log.i(TAG, "onRestart");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Context context) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Context context) {
        Log.i(TAG, "onDestroy");
    }
}
