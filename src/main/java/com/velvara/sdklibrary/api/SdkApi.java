/*
 * Declares the package-private contract for the SDK's client operations: initialization, account
 * login and registration, password changes, phone and identity binding, gifts, notices, recharge
 * history, payment and role submission. Most operations take an Android Context and a
 * ResponseListener that receives the outcome. initSdk instead reports through a ResultCallback
 * carrying InitInfo, and pay and submitRole take no listener at all. Calls tied to a signed-in
 * user take the account's uid and token as explicit arguments rather than reading them from shared
 * state.
 */
package com.velvara.sdklibrary.api;

import android.content.Context;

import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.entity.InitInfo;
import com.velvara.sdklibrary.entity.pay.PayInfo;
import com.velvara.sdklibrary.entity.role.SubmitRoleData;
import com.velvara.sdklibrary.http.client.ResponseListener;

interface SdkApi {
	/**
	 * Returns a boxed Boolean, so an implementation may yield null as well as true or false, and
	 * callers that unbox it must allow for that.
	 */
	Boolean isInitialized();
	void requestVerify(Context context, int type, String phone, ResponseListener responseListener);
	void initSdk(Context context, ResultCallback<InitInfo> callback);
	void pay(Context context, PayInfo payInfo);
	void submitRole(Context context, SubmitRoleData roleInfo);
	void getUserServiceData(Context context, ResponseListener responseListener);
	/**
	 * type selects which notices are listed and page selects which page of results;
	 * getRechargeList pages the same way but has no type.
	 */
	void getNotifyList(Context context, String uid, String token, int type, int page, ResponseListener responseListener);
	void getRechargeList(Context context, String uid, String token, int page, ResponseListener responseListener);
	void login(Context context, String username, String password, ResponseListener responseListener);
	void registerPhone(Context context, String username, String password, String verity, ResponseListener responseListener);
	void bindPhone(Context context, final String uid, final String token, final String phone, final String verity, ResponseListener responseListener);
	void getRandomAccount(Context context, ResponseListener responseListener);
	void autoLogin(Context context, final String uid, final String token, ResponseListener responseListener);
	void resetPassword(Context context, final String phone, final String password, final String verity, ResponseListener responseListener);
	void changePassword(Context context, final String uid, final String token, final String originalPassword, final String newPassword, ResponseListener responseListener);
	void registerAccount(Context context, final String username, final String password, ResponseListener responseListener);
	void receiveGift(Context context, final String uid, final String token, final String giftId, ResponseListener responseListener);
	void bindIdCard(Context context, final String uid, final String token, final String realName, final String idCard, ResponseListener responseListener);
	void getGiftList(Context context, final String uid, final String token, ResponseListener responseListener);
	void getReceivedGiftList(Context context, final String uid, final String token, ResponseListener responseListener);
	void getServiceData(Context context, String uid, String token, ResponseListener responseListener);
	void logout(Context context, String uid, String token, ResponseListener responseListener);
}
