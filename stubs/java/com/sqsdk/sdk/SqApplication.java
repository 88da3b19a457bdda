/*
 * Stand-in for the channel SDK's Application (not served by any registry): a plain
 * android.app.Application, so that ChannelApplication can start.
 */
package com.sqsdk.sdk;

import android.app.Application;

public class SqApplication extends Application {
}
