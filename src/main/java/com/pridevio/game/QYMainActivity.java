/*
 * Hosts the channel SDK for the game. onCreate stores the activity in three static fields, creates
 * SDK_HuLai as mSDK and passes it the saved state; every later activity event is forwarded to
 * mSDK. Forwarding follows a fixed order: on start-up events the activity's super runs first,
 * while on pause, stop and destroy mSDK is told before super. Back handling is left to the SDK,
 * and results come back through DoCallBack.
 */
package com.pridevio.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The channel game's start: creates SDK_HuLai and forwards the activity's events to it. The game
 * engine calls mSDK and gets each result through DoCallBack; no engine is here, so DoCallBack
 * only logs what it is handed.
 */
public class QYMainActivity extends Activity {
	/**
	 * Static handles set in onCreate so other code can reach the activity; they keep pointing at
	 * the most recently created instance.
	 */
	public static QYMainActivity mQYMainActivity;
	public static Context mContext;
	public static Activity mActivity;

	/**
	 * Public so callers such as StartChannel can reach the channel SDK directly; it is null until
	 * onCreate has run.
	 */
	public SDK_Interface mSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQYMainActivity = this;
		mContext = this;
		mActivity = this;
		// Every forwarded hook calls mSDK without a null check, so it must be created here before
		// any later event arrives.
		mSDK = new SDK_HuLai();
		mSDK.onCreate(savedInstanceState);
	}

	public void DoCallBack(String name, boolean ok, String data) {
		ToolActivity.Logger("DoCallBack " + name + " " + ok + " " + data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSDK.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSDK.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSDK.onResume();
	}

	@Override
	protected void onPause() {
		mSDK.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mSDK.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mSDK.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSDK.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the platform's default back handling never runs; what happens on
		// back is up to mSDK.
		mSDK.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the SDK's exit dialog, which decides whether to finish.
		if (mSDK.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		// Only keys that mSDK does not consume and that are not the back key reach the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mSDK.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mSDK.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mSDK.onRestoreInstanceState(savedInstanceState);
	}
}
