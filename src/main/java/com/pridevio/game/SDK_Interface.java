/*
 * Contract between the game activity and one channel SDK. The first group holds commands the game
 * calls: Pay and UploadUserData take JSON text, and ExecCmd and UploadUserData also return a
 * string. The second group mirrors activity callbacks that the host forwards one for one.
 */
package com.pridevio.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * What the game calls on a channel SDK, and the activity events it forwards to it.
 */
public interface SDK_Interface {
	String ExecCmd(String Cmd, String Param);
	void DoInit();
	void Login(String Param);
	void Logout(String Param);
	void Pay(String jsonInfo);
	String UploadUserData(String jsonInfo);
	void SetUserListener();

	void onCreate(Bundle savedInstanceState);
	void onStart();
	void onRestart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroy();
	void onNewIntent(Intent intent);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onBackPressed();
	/**
	 * Returns true when the SDK consumed the key, which QYMainActivity treats as handled.
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);
	void onConfigurationChanged(Configuration newConfig);
	void onSaveInstanceState(Bundle outState);
	void onRestoreInstanceState(Bundle savedInstanceState);
}
