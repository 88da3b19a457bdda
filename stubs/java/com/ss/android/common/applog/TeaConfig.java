/*
 * Stand-in for the analytics SDK's settings (not served by any registry): holds what
 * TeaConfigBuilder was given.
 */
package com.ss.android.common.applog;

public class TeaConfig {

    final String appName;
    final int aid;
    final String channel;

    TeaConfig(String appName, int aid, String channel) {
        this.appName = appName;
        this.aid = aid;
        this.channel = channel;
    }
}
