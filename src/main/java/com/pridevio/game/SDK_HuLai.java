/*
 * Adapts the game's SDK_Interface calls to FastSdk. Lifecycle hooks forward to FastSdk with the
 * shared QYMainActivity context or activity. Login, logout, pay and user-data calls turn JSON
 * parameters into FastSdk calls and report results through
 * QYMainActivity.mQYMainActivity.DoCallBack as a name, a success flag and a string payload.
 * onCreate must run first: its init callback records initStatus and installs the login callback
 * only on success, and DoInit just reports that stored status. A malformed JSON parameter is
 * logged and reported as an "Error" callback instead of being thrown.
 */
package com.pridevio.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.hoolai.open.fastaccess.channel.ExitCallback;
import com.hoolai.open.fastaccess.channel.FastSdk;
import com.hoolai.open.fastaccess.channel.InitCallback;
import com.hoolai.open.fastaccess.channel.PayCallback;
import com.hoolai.open.fastaccess.channel.PayParams;
import com.hoolai.open.fastaccess.channel.UserLoginResponse;
import com.hoolai.open.fastaccess.channel.callback.LoginCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges the game's calls to FastSdk and reports each result back through
 * QYMainActivity.DoCallBack. initStatus is set only by the init callbacks in onCreate.
 */
public class SDK_HuLai implements SDK_Interface {
	/**
	 * Read only by DoInit. If DoInit runs before either init callback fires, the value is still 0,
	 * so the game gets success=false with payload "0".
	 */
	private int initStatus = 0; // 0: 没有初始化，1: 初始化成功，2: 初始化失败
	
	//自定义扩展函数的例子：上报特殊日志点
	private void UploadSpeciallLogPoint(String jsonInfo) {
		// If action, phylum or classfield is missing, getString throws. Nothing is uploaded and an
		// "Error" callback fires instead. An absent optional key gives "" from optString, so the
		// length check leaves it out of the map.
		try {
			Map<String, String> extData = new HashMap<String, String>();
			// 必传参数
			JSONObject rootJson = new JSONObject(jsonInfo);
			extData.put("ACTION", rootJson.getString("action"));
			extData.put("PHYLUM", rootJson.getString("phylum")); // 大类
			extData.put("CLASSFIELD", rootJson.getString("classfield")); // 小类
			// 可选参数
			String ROLE_ID = "" + rootJson.optString("ActorID");
			if (ROLE_ID.length() > 0) {
				extData.put("ROLE_ID", ROLE_ID); // 角色id
			}
			String ROLE_NAME = "" + rootJson.optString("ActorName");
			if (ROLE_NAME.length() > 0) {
				extData.put("ROLE_NAME", ROLE_NAME); // 角色名
			}
			String ROLE_LEVEL = "" + rootJson.optString("ActorLevel");
			if (ROLE_LEVEL.length() > 0) {
				extData.put("ROLE_LEVEL", ROLE_LEVEL); // 角色等级
			}
			String ZONE_ID = "" + rootJson.optString("SID");
			if (ZONE_ID.length() > 0) {
				extData.put("ZONE_ID", ZONE_ID); // 区服id
			}
			String ZONE_NAME = "" + rootJson.optString("ServerName");
			if (ZONE_NAME.length() > 0) {
				// The server name gets an "s" prefix, so ServerName "12" is stored as "s12".
				extData.put("ZONE_NAME", "s" + ZONE_NAME); // 区服名称
			}
			
			String BALANCE = "" + rootJson.optString("balance");
			if (BALANCE.length() > 0) {
				extData.put("BALANCE", BALANCE); // 游戏币
			}
			String VIP = "" + rootJson.optString("vip");
			if (VIP.length() > 0) {
				extData.put("VIP", VIP);
			}
			String PARTY_NAME = "" + rootJson.optString("partyName");
			if (PARTY_NAME.length() > 0) {
				extData.put("PARTY_NAME", PARTY_NAME);
			}
			
			FastSdk.setUserExtData(QYMainActivity.mQYMainActivity, extData);
		} catch (Exception e) {
			ToolActivity.Logger(e.toString());

			QYMainActivity.mQYMainActivity.DoCallBack("Error", false, e.toString());
		}
	}

	/*
	 *  使用命令调用函数ExecCmd
	 *  Cmd 为命令的名称字符串，Param 为命令参数
	 */
    @Override
	public String ExecCmd(String Cmd, String Param) {
		// An unrecognised command does nothing. Every command returns "", so success or failure
		// shows only through callbacks.
		switch (Cmd) {
			case "UploadSpeciallLogPoint" : UploadSpeciallLogPoint(Param);break;
		}
		return "";
	}

	/*
	 *  把SDK初始化状态回调给QY
	 */	
    @Override
	public void DoInit() {
		// Init 函数已经在onCreate时候被调用，这里只需把初始化状态告诉QY
		QYMainActivity.mQYMainActivity.DoCallBack("DoInit", initStatus == 1, "" + initStatus);
	}

	/**
	 * Called only from onInitSuccess. Login success sends a five-field JSON under "LoginCallback",
	 * failure sends success=false under "Login", and logout sends "{}" under "Logout".
	 */
	private void setLoginCallback() {
		// 设置登录回调
		FastSdk.setLoginCallback(new LoginCallback() {
			// 登录成功回调
			@Override
			public void onLoginSuccess(UserLoginResponse data) {

				Integer productId = FastSdk.getChannelInfo().getProductId();// 内部请无视
				String accessToken = data.getAccessToken();// 用作客户后台验证用户登陆有效性的验证令牌
				Long uid = data.getUid();// 用户uid
				String channel = data.getChannel();// 下载渠道
				String channelUid = data.getChannelUid();// 渠道用户uid

				// JSONObject.put declares a checked JSONException, so the success report is
				// wrapped and any failure is reported as "Error" instead.
				JSONObject jsonParentObj = new JSONObject();
				try {
					jsonParentObj.put("productId", productId);
					jsonParentObj.put("accessToken", accessToken);
					jsonParentObj.put("uid", uid);
					jsonParentObj.put("channel", channel);
					jsonParentObj.put("channelUid", channelUid);

					QYMainActivity.mQYMainActivity.DoCallBack("LoginCallback", true, jsonParentObj.toString());
				} catch (Exception e) {
					ToolActivity.Logger(e.toString());
					QYMainActivity.mQYMainActivity.DoCallBack("Error", false, e.toString());
				}
			}

			@Override
			// 登录失败回调
			public void onLoginFailed(String msg) {
				QYMainActivity.mQYMainActivity.DoCallBack("Login", false, msg);
			}

			@Override
			// 注销
			public void onLogout(Object... customs) {
				QYMainActivity.mQYMainActivity.DoCallBack("Logout", true, "{}");
			}
		});
	}
		
	
	@Override
	public void Login(String Param) {
		// Param is ignored. The outcome comes back through the callback installed in
		// setLoginCallback, not from this call.
		FastSdk.login(QYMainActivity.mContext, null);
	}

	@Override
	public void Logout(String Param) {
		FastSdk.logout(QYMainActivity.mContext, null);
	}

	@Override
	public void Pay(final String jsonInfo) {
		try {
			// ItemID, Amount and Count must be integers, and ItemID is turned into a string for
			// setItemId. A missing key or a non-numeric value throws before FastSdk.pay is
			// reached. Both payment outcomes are reported under the same "Pay" name, told apart
			// only by the flag.
			JSONObject rootJson = new JSONObject(jsonInfo);
			
			PayParams params = new PayParams();
			params.setItemId("" + rootJson.getInt("ItemID"));
			params.setItemName(rootJson.getString("ItemName"));
			params.setAmount(rootJson.getInt("Amount"));
			params.setCount(rootJson.getInt("Count"));
			params.setCallbackInfo(rootJson.getString("CustomParam"));
			
			FastSdk.pay(QYMainActivity.mActivity, params, new PayCallback() {
				// 支付失败
				@Override
				public void onFail(String msg) {
					QYMainActivity.mQYMainActivity.DoCallBack("Pay", false, msg);
				}

				// 支付成功
				@Override
				public void onSuccess(String msg) {
					QYMainActivity.mQYMainActivity.DoCallBack("Pay", true, msg);
				}
			});
		} catch (Exception e) {
			ToolActivity.Logger(e.toString());
			QYMainActivity.mQYMainActivity.DoCallBack("Error", false, e.toString());
		}
	}

	@Override
	public String UploadUserData(String jsonInfo) {
		try {
			Map<String, String> extData = new HashMap<String, String>();
			// 必传参数
			JSONObject rootJson = new JSONObject(jsonInfo);
			// The "_id" value picks the ACTION code: "enterServer" gives 1, "levelUp" gives 2 and
			// "createRole" gives 3. Any other value returns "" without uploading.
			String opType = rootJson.getString("_id");
			switch (opType) {
			case "enterServer":
				extData.put("ACTION", "1");
				break; // 1：进入到游戏； 2：角色升级； 3：角色创建；
			case "levelUp":
				extData.put("ACTION", "2");
				break;
			case "createRole":
				extData.put("ACTION", "3");
				break;
			default:
				return "";
			}
			
			// Every field here but partyName is required. A missing key or a wrong type throws,
			// and the Error callback fires instead of setUserExtData.
			extData.put("ROLE_ID", "" + rootJson.getLong("ActorID")); // 角色id
			extData.put("ROLE_NAME", rootJson.getString("ActorName")); // 角色名
			extData.put("ROLE_LEVEL", "" + rootJson.getInt("ActorLevel")); // 角色等级
			extData.put("ZONE_ID", "" + rootJson.getInt("SID")); // 区服id
			// Unlike UploadSpeciallLogPoint, the zone name is built from SID, not ServerName. SID
			// 7 gives ZONE_NAME "s7".
			extData.put("ZONE_NAME", "s" + rootJson.getInt("SID")); // 区服名称
			extData.put("BALANCE", rootJson.getString("balance"));// 游戏币
			extData.put("VIP", rootJson.getString("vip"));
			String PARTY_NAME = "" + rootJson.optString("partyName");
			if (PARTY_NAME.length() > 0) {
				extData.put("PARTY_NAME", PARTY_NAME);
			}
			FastSdk.setUserExtData(QYMainActivity.mQYMainActivity, extData);
		} catch (Exception e) {
			ToolActivity.Logger(e.toString());
			QYMainActivity.mQYMainActivity.DoCallBack("Error", false, e.toString());
		}
		// Returns null after a recognised _id, whether or not the upload threw. Only an
		// unrecognised _id returns "", at the default branch.
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FastSdk.onActivityResult(QYMainActivity.mContext, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		FastSdk.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		FastSdk.onConfigurationChanged(QYMainActivity.mContext, newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These callbacks run later, after FastSdk finishes initialising, so initStatus stays 0
		// until one of them fires.
		InitCallback initCallback = new InitCallback() {

			@Override
			public void onInitSuccess(String msg) {
				/** 初始化成功回调
				 *  成功后设置登录回调
				 * */
				ToolActivity.Logger("onInitSuccess:" + msg);
				initStatus = 1;
				// The login callback is registered only here. After a failed init, login results
				// have no listener in this class.
				setLoginCallback();
			}

			@Override
			public void onInitFail(String msg) {
				ToolActivity.Logger("onInitFail:" + msg);
				// 初始化失败，状态置为2
				initStatus = 2;
			}
		};
		// Passing the activity rather than mContext matches Pay, which also hands FastSdk
		// QYMainActivity.mActivity.
		FastSdk.onCreate(QYMainActivity.mActivity, initCallback);
	}

	@Override
	public void onDestroy() {
		FastSdk.onDestroy(QYMainActivity.mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// FastSdk.exit decides how to exit. onCustomExit runs when no exit screen is provided, and
		// this code then shows its own confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FastSdk.exit(QYMainActivity.mContext, null, new ExitCallback() {
				// 游戏无 退出界面
				@Override
				public void onCustomExit(final String msg) {
					// setCancelable(false) means only the buttons close the dialog. "取消" passes a
					// null listener and just dismisses, while "确定" reuses onExitSuccess.
					new AlertDialog.Builder(QYMainActivity.mContext).setTitle("退出游戏？").setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									onExitSuccess(msg);

								}

							}).setCancelable(false).show();
				}

				@Override
				public void onExitSuccess(String msg) {
					// The app finishes the activity, brings up the home screen, then kills its own
					// process. No part of the app keeps running after the user confirms.
					QYMainActivity.mActivity.finish();
					// 系统提供android.content.Intent#CATEGORY_HOME调用Launcher
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					QYMainActivity.mActivity.startActivity(startMain);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}

		// Returns false for every key, including back, so this method never marks the event as
		// consumed.
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		FastSdk.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		FastSdk.onPause(QYMainActivity.mContext);
	}

	@Override
	public void onRestart() {
		FastSdk.onRestart(QYMainActivity.mContext);
	}

	@Override
	public void onResume() {
		FastSdk.onResume(QYMainActivity.mContext);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		FastSdk.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		FastSdk.onStart(QYMainActivity.mContext);
	}

	@Override
	public void onStop() {
		FastSdk.onStop(QYMainActivity.mContext);
	}

	/**
	 * Left empty because the login listener is registered from the init success callback instead.
	 */
	@Override
	public void SetUserListener() {
	}

	/**
	 * Left empty: unlike onSaveInstanceState, nothing is forwarded to FastSdk on restore.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
