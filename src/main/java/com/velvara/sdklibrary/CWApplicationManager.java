/*
 * Hooks an Android application into the SDK. onCreate stores the application, registers lifecycle
 * callbacks that forward each activity event to the ZalvaLiaSDK singleton and to TeaAgent
 * analytics, and may start TeaAgent. TeaAgent is initialized only when both the manifest meta-data
 * and the bundled package.json qualify; any failure while reading them just skips it. The stored
 * application is what ZalvaLiaSDK.getCurrentContext falls back to when no activity is resumed.
 */
package com.velvara.sdklibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.velvara.sdklibrary.util2.AppUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

import org.json.JSONObject;

public class CWApplicationManager {
    private static CWApplicationManager mApplicationManager;
    private static Context mApplication;


    /**
     * Lazily creates the single manager with double-checked locking.
     */
    public static CWApplicationManager instance(){
        if (mApplicationManager==null) {
            synchronized (CWApplicationManager.class){
                if (mApplicationManager==null) {
                    mApplicationManager = new CWApplicationManager();
                }
            }
        }
        return mApplicationManager;
    }

    /**
     * Callbacks registered here see only activities created afterwards, so this belongs in the
     * Application's onCreate.
     */
    public void onCreate(Application application){
        mApplication = application;
        application.registerActivityLifecycleCallbacks(mCallBack);
        setTouTiaoParams(application);
    }

    private void setTouTiaoParams(Application application){
        int TTID;
        String appName;
        try {
            // A missing meta-data bundle throws inside the try, and the method returns without
            // analytics. A missing TTID key reads as 0 through Bundle.getInt.
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            TTID = ai.metaData.getInt("TTID");
            appName = ai.metaData.getString("TTName");
        } catch (Exception e) {
            return;
        }
        String json = AppUtils.readAssetFile("package.json", application);
        try {
            String name = new JSONObject(json).getString("package_name");
            // Takes the third underscore-separated part: a name like a_b_jrtt_c gives jrtt. A name
            // with fewer than three parts throws, and the catch below silently skips
            // initialization.
            String packageChannel = name.split("_")[2];
            // All three must hold: the channel part equals jrtt, TTID is nonzero and TTName is not
            // empty.
            if (TextUtils.equals(packageChannel,"jrtt") && TTID != 0 && !TextUtils.isEmpty(appName)) {
                TeaAgent.init(TeaConfigBuilder.create(application)
                        .setAppName(appName)
                        .setAid(TTID)
                        .setChannel("toutiao")
                        .createTeaConfig());
            }
        }catch (Exception e){

        }
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getCWApplication(){
        return mApplication;
    }


    /**
     * Forwards every activity's lifecycle to ZalvaLiaSDK, so the SDK tracks the current activity
     * without the game calling it.
     */
    private Application.ActivityLifecycleCallbacks mCallBack = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ZalvaLiaSDK.defaultSDK().onActivityCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            ZalvaLiaSDK.defaultSDK().onActivityResumed(activity);
            TeaAgent.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ZalvaLiaSDK.defaultSDK().onActivityPaused(activity);
            TeaAgent.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ZalvaLiaSDK.defaultSDK().onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ZalvaLiaSDK.defaultSDK().onActivityDestroyed(activity);
        }
    };


}
