/*
 * Application entry point that only runs SqApplication's own startup.
 */
package com.zalvalia.kuangshiqixia;

import com.sqsdk.sdk.SqApplication;

public class ChannelApplication extends SqApplication {
    @Override
    public void onCreate() {
        super.onCreate();


    }
}
