/*
 * Writes a message to the Android log at info level under the tag QY.
 */
package com.pridevio.game;

import android.util.Log;

public class ToolActivity {

	public static void Logger(String msg) {
		Log.i("QY", msg);
	}
}
