package com.velvara.sdklibrary.api;

import android.content.Context;

import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.entity.InitInfo;
import com.velvara.sdklibrary.entity.pay.PayInfo;
import com.velvara.sdklibrary.entity.role.SubmitRoleData;
import com.velvara.sdklibrary.http.client.ResponseListener;

/**
 * Operations the SDK exposes. Results come back through the ResponseListener passed to each call;
 * only initSdk reports through a ResultCallback typed to InitInfo. pay and submitRole take no
 * listener, so callers get no result from them here.
 */
interface SdkApi {
	/**
	 * Returns a boxed Boolean, so an implementation may return null and a caller that unboxes it
	 * directly would throw.
	 */
	Boolean isInitialized();
	void requestVerify(Context context, int type, String value, ResponseListener responseListener);
	void initSdk(Context context, ResultCallback<InitInfo> callback);
	void pay(Context context, PayInfo payInfo);
	void submitRole(Context context, SubmitRoleData roleInfo);
	void logout(Context context, ResponseListener responseListener);
	void queryOrders(Context context, String accountId, String deviceId, int platform, int orderStatus, ResponseListener responseListener);
	void queryBalance(Context context, String account, String deviceId, int player, ResponseListener responseListener);
	void login(Context context, String username, String password, ResponseListener responseListener);
	void register(Context context, String username, String password, String confirmPassword, ResponseListener responseListener);
	void bindAccount(Context context, final String bindGame, final String bindUserId, final String deviceId, final String sign, ResponseListener responseListener);
	void getNotice(Context context, ResponseListener responseListener);
	void resetPassword(Context context, final String userid, final String mobile, ResponseListener responseListener);
	void changePassword(Context context, final String password, final String newPassword, final String confirmPassword, ResponseListener responseListener);
	void sendSmsCode(Context context, final String bindGame, final String mobile, final String deviceId, final String type, ResponseListener responseListener);
	void verifyToken(Context context, final String username, final String token, ResponseListener responseListener);
	void bindPhone(Context context, final String username, final String phone, final String type, ResponseListener responseListener);
	void unbindPhone(Context context, final String username, final String phone, final String deviceId, final String verify, ResponseListener responseListener);
	void reportEvent(Context context, final String pageId, final String eventId, ResponseListener responseListener);
	void uploadLog(Context context, final String pageId, final String logId, ResponseListener responseListener);
	void fetchServerList(Context context, String appId, String token, ResponseListener responseListener);
	void fetchAnnouncement(Context context, String appId, String token, ResponseListener responseListener);
}
