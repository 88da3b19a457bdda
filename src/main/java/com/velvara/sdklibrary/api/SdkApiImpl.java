/*
 * Client for the SDK's account, payment, role and activation endpoints, kept as one process-wide
 * instance. initSdk must succeed first: it merges two asset config files, passes them to
 * UpdateManager, and copies the returned values into the static GameConfig fields that every later
 * request reads. Each request method starts from buildBaseParams, or from buildUserParams, which
 * adds uid and token. It then puts its own fields, usually signs them with signParams as the last
 * put, and posts through RequestUtils to a fixed ApiUrls address. Successful initialization also
 * starts a one-time activation report that is tracked in a file on shared storage.
 */
package com.velvara.sdklibrary.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velvara.sdklibrary.ApiUrls;
import com.velvara.sdklibrary.GameConfig;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.entity.InitInfo;
import com.velvara.sdklibrary.entity.pay.PayInfo;
import com.velvara.sdklibrary.entity.role.SubmitRoleData;
import com.velvara.sdklibrary.http.request.RequestParams;
import com.velvara.sdklibrary.http.client.RequestUtils;
import com.velvara.sdklibrary.http.client.ResponseListener;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.http.response.AccountNotifyListResponse;
import com.velvara.sdklibrary.http.response.AccountReceivedGiftListResponse;
import com.velvara.sdklibrary.http.response.AccountServiceDataResponse;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.http.response.BindPhoneNumberResponse;
import com.velvara.sdklibrary.http.response.LoginResponse;
import com.velvara.sdklibrary.http.response.RechargeListResponse;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.FileUtils;
import com.velvara.sdklibrary.util2.LogUtils;
import com.velvara.sdklibrary.util2.Md5Utils;
import com.velvara.sdklibrary.util2.UrlParamsBuilder;
import com.velvara.sdklibrary.view.dialog.PayDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiImpl implements SdkApi {

    /**
     * Created lazily in getInstance. Only the first Context passed reaches UserDataManager;
     * Contexts passed later are ignored.
     */
    private static SdkApiImpl instance;
    private UserDataManager userManager;
    /**
     * Set true only on the UpdateManager success path and reset on any failure in initSdk.
     * isInitialized reports it, and initSdk uses it to skip the update step on repeat calls.
     */
    public boolean initialized = false;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static SdkApiImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDataManager.class) {
                if (instance == null) {
                    instance = new SdkApiImpl(context);
                }
            }
        }
        return instance;
    }

    private SdkApiImpl(Context context) {
        userManager = UserDataManager.getInstance(context);
    }

    @Override
    public Boolean isInitialized() {
        return initialized;
    }

    /**
     * On a first call the callback is answered from the UpdateManager result. On a repeat call it
     * is answered at once with the current GameConfig values.
     */
    @Override
    public void initSdk(final Context context, final ResultCallback<InitInfo> callback) {
        final InitInfo initInfo = new InitInfo();
        // 获取游戏配置文件
        String gameInfo = AppUtils.readAssetFile("gameInfo.json", context);
        String info = AppUtils.readAssetFile("package.json", context);


        try {
            // Both assets must parse as JSON objects. A missing or malformed file throws here and
            // lands in the outer catch, which fails the callback and clears initialized.
            JSONObject gameInfoJson = new JSONObject(gameInfo);
            JSONObject infoJson = new JSONObject(info);
            // 合并两个json
            Iterator<String> iterator = infoJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Keys from package.json overwrite same-named keys from gameInfo.json, so
                // package.json wins on duplicates.
                gameInfoJson.put(key, infoJson.get(key));
            }
            // 配置文件写入常量
            final boolean isH5 = gameInfoJson.getBoolean("isH5");
            if (!initialized) {

                new UpdateManager().start(context, isH5, gameInfoJson, new ResultCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject path) {
                        // GameConfig is filled from the JSON returned by UpdateManager, not from
                        // the merged input. Each getString throws if its key is missing; fields
                        // set before the throw stay overwritten while initialized goes back to
                        // false.
                        try {
                            // gameUrl is read only for H5 games. Otherwise GameConfig.gameUrl
                            // keeps whatever value it already had, and that value is still passed
                            // to setH5_game_url.
                            if (isH5) {
                                GameConfig.gameUrl = path.getString("gameUrl");
                            }
                            GameConfig.gameId = path.getString("game_id");
                            GameConfig.packageVersion = path.getString("package_version");
                            GameConfig.sdkVersion = path.getString("sdk_version");
                            GameConfig.gameKey = path.getString("gameKey");
                            GameConfig.channelId = path.getString("channel_id");
                            GameConfig.packageName = path.getString("package_name");

                            // initialized is set before callback.onSuccess, so code run from the
                            // callback already sees the SDK as ready.
                            initialized = true;
                            initInfo.setGame_id(GameConfig.gameId);
                            initInfo.setH5_game_url(GameConfig.gameUrl);
                            // Activation is checked only after the caller has been told of
                            // success, and it relies on GameConfig.gameId set above.
                            callback.onSuccess(initInfo);
                            //上传激活
                            checkActivation(context);
                        } catch (Exception e) {
                            initialized = false;
                            LogUtils.error(e.toString());
                            callback.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(String errMessage) {
                        initialized = false;
                        LogUtils.error(errMessage);
                        callback.onFailure(errMessage);
                    }
                });
            } else {
                // 已初始化，直接回调当前配置
                initInfo.setGame_id(GameConfig.gameId);
                initInfo.setH5_game_url(GameConfig.gameUrl);
                callback.onSuccess(initInfo);
            }
        } catch (Exception e) {
            initialized = false;
            LogUtils.error(e.toString());
            callback.onFailure(e.toString());
        }
    }

    /**
     * Posts username and password on top of the base fields; RequestUtils parses the reply as
     * LoginResponse for the callback.
     */
    @Override
    public void login(Context context, String username, String password, ResponseListener callback) {
        RequestParams params = buildBaseParams(context);
        params.put("username", username);
        params.put("password", password);
        // The sign must be the last field put, because signParams hashes only what params holds at
        // that moment; a field added afterwards would be sent unsigned.
        params.put("sign", signParams(params));
        // 请求登录
        RequestUtils.postParsed(context, ApiUrls.loginUrl, params, LoginResponse.class, callback);
        LogUtils.errorWithTag("login", "-------");
    }

    /**
     * Same flow as login, but it authenticates with a stored uid and token instead of a password.
     */
    @Override
    public void autoLogin(Context context, String uid, String token, ResponseListener callback) {
        RequestParams params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("token", token);
        params.put("sign", signParams(params));
        // 请求登录
        RequestUtils.postParsed(context, ApiUrls.autoLoginUrl, params, LoginResponse.class, callback);

    }

    /**
     * type picks the flow. 0 asks for a registration code and 1 for a password-recovery code; both
     * are signed and sent to verifyUrl. 2 uses the current user's uid and token from
     * UserDataManager and posts to safeVerifyUrl. Any other type matches no case, so nothing is
     * sent and the callback is never called.
     */
    @Override
    public void requestVerify(Context context,int type,String phone,ResponseListener callback) {
        RequestParams params = buildBaseParams(context);
        switch (type) {
            case 0:   //注册
                params.put("phone", phone);
                params.put("type", "reg");
                params.put("sign", signParams(params));
                RequestUtils.postParsed(context, ApiUrls.verifyUrl, params, BindPhoneNumberResponse.class, callback);
            break;
            case 1:   //找回密码
                params.put("phone", phone);
                params.put("type", "find");
                params.put("sign", signParams(params));
                RequestUtils.postParsed(context, ApiUrls.verifyUrl, params, BindPhoneNumberResponse.class, callback);
                break;
            case 2:
                // Case 2 fails at once through the callback, with status 0 and no request, when
                // the current user lacks a uid or a token.
                if (TextUtils.isEmpty(userManager.getCurrentUser().getUid()) || TextUtils.isEmpty(userManager.getCurrentUser().getToken())) {
                    callback.onFailure(0, null, "uid or token is null", null);
                } else {
                    params.put("uid", userManager.getCurrentUser().getUid());
                    params.put("token", userManager.getCurrentUser().getToken());
                    params.put("phone", phone);
                    RequestUtils.postParsed(context, ApiUrls.safeVerifyUrl, params, BindPhoneNumberResponse.class, callback);
                }
                break;

        }
    }

    /**
     * reg_type 1 registers by username and password with the device name and version attached.
     * registerPhone below sends the same fields with reg_type 2 plus a verity code, to
     * registerAltUrl.
     */
    @Override
    public void registerAccount(Context context, String username, String password, ResponseListener callback) {
        RequestParams params = buildBaseParams(context);
        params.put("reg_type", "1");
        params.put("device_name", DeviceUtils.getDeviceName());
        params.put("device_version", DeviceUtils.getDeviceVersion());
        params.put("username", username);
        params.put("password", password);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.registerUrl, params, LoginResponse.class, callback);
    }
    @Override
    public void registerPhone(Context context, String username, String password, String verity, ResponseListener callback) {
        RequestParams params = buildBaseParams(context);
        params.put("reg_type", "2");
        params.put("device_name", DeviceUtils.getDeviceName());
        params.put("device_version", DeviceUtils.getDeviceVersion());
        params.put("username", username);
        params.put("password", password);
        params.put("verity", verity);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.registerAltUrl, params, LoginResponse.class, callback);
    }

    /**
     * A null payInfo is logged and ignored. Otherwise the order fields are laid over the base
     * fields and handed to PayDialog, which shows the payment UI; this method sends no request
     * itself and reports nothing back.
     */
    @Override
    public void pay(Context context, PayInfo payInfo) {
        if (payInfo == null) {
            LogUtils.log("payinfo is null");
            return;
        }
        try {
            // package_name is read here from the package.json asset, not from GameConfig. A
            // missing key throws JSONException, which the empty catch swallows, so no dialog
            // appears.
            String assetJson = AppUtils.readAssetFile("package.json", context);
            JSONObject json = new JSONObject(assetJson);
            // 获取包名
            String packageId = json.getString("package_name");
            // 获取版本号
            String packageVersion = GameConfig.packageVersion;
            // uid is taken from whatever user UserDataManager currently holds.
            String uid = userManager.getCurrentUser().getUid();

            RequestParams params = buildBaseParams(context);
            // 用户ID
            params.put("uid", uid);
            // 游戏ID
            params.put("game_id", GameConfig.gameId);
            // 包名
            params.put("package_name", packageId);
            // 版本
            params.put("package_version", packageVersion);
            // 区服ID
            params.put("server_id", payInfo.getServer_id());
            // 角色id
            params.put("role_id", payInfo.getRole_id());
            // 角色名称
            params.put("role_name", payInfo.getRole_name());
            // 角色等级
            params.put("role_level", payInfo.getRole_level());
            // 游戏订单号
            params.put("cp_order_num", payInfo.getCp_order_num());
            // 充值金额
            params.put("total_fee", payInfo.getTotal_fee());
            params.put("ext", payInfo.getExt());
            // app store id 可选
            if (!TextUtils.isEmpty(payInfo.getAppstore_id())) {
                params.put("appstore_id", payInfo.getAppstore_id());
            }

            // The dialog receives the params exactly as built here, with no sign field put.
            PayDialog payDialog = new PayDialog(context, params);
            payDialog.show();
        } catch (JSONException e1) {
        }
    }

    /**
     * The role report's reply is taken as a raw String and only logged on success, and failures
     * are dropped, so the caller never learns the outcome. uid comes from the current user, not
     * from info.
     */
    @Override
    public void submitRole(Context context, SubmitRoleData info) {
        RequestParams params = buildBaseParams(context);
        params.put("uid", userManager.getCurrentUser().getUid());
        params.put("server_id", info.getServer_id());
        params.put("server_name", info.getServer_name());
        params.put("role_id", info.getRole_id());
        params.put("role_name", info.getRole_name());
        params.put("role_level", info.getRole_level());
        params.put("update_time", info.getUpdate_time());
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.roleUrl, params, String.class, new ResponseListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.e("TAG", "enterdata:" + response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the base fields plus phone, new password and verity code; no uid or token is included.
     */
    @Override
    public void resetPassword(Context context, String phone, String password, String verity, ResponseListener callback) {
        RequestParams params = buildBaseParams(context);

        params.put("phone", phone);
        params.put("password", password);
        params.put("verity", verity);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.resetPwdUrl, params, BindPhoneNumberResponse.class, callback);

    }

    /**
     * The verification code is sent under the key code, whereas registerPhone and resetPassword
     * send it as verity.
     */
    @Override
    public void bindPhone(Context context, String uid, String token, String phone, String verity, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);
        params.put("phone", phone);
        params.put("code", verity);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.bindUrl, params, BindPhoneNumberResponse.class, callback);
    }

    @Override
    public void changePassword(Context context, String uid, String token, String originalPassword, String newPassword, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);
        params.put("old_pwd", originalPassword);
        params.put("new_pwd", newPassword);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.modifyPwdUrl, params, BindPhoneNumberResponse.class, callback);
    }

    @Override
    public void bindIdCard(Context context, String uid, String token, String realName, String card_id, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);
        params.put("name", realName);
        params.put("id_no", card_id);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.realAuthUrl, params, BindPhoneNumberResponse.class, callback);
    }

    /**
     * buildBaseParams already puts game_id from GameConfig, so the put below writes the same value
     * again.
     */
    @Override
    public void getGiftList(Context context, String uid, String token, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);

        params.put("game_id", GameConfig.gameId);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.giftListUrl, params, AccountGiftListResponse.class, callback);
    }

    @Override
    public void getReceivedGiftList(Context context, String uid, String token, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);

        params.put("game_id", GameConfig.gameId);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.giftUserListUrl, params, AccountReceivedGiftListResponse.class, callback);
    }

    @Override
    public void receiveGift(Context context, String uid, String token, String giftId, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);

        params.put("game_id", GameConfig.gameId);
        params.put("type_id", giftId);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.giftUrl, params, BaseResponse.class, callback);
    }

    /**
     * page is put as an int, and like getNotifyList and getServiceData this request carries no
     * sign field.
     */
    @Override
    public void getRechargeList(Context context, String uid, String token, int page, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);

        params.put("game_id", GameConfig.gameId);
        params.put("page", page);
        RequestUtils.postParsed(context, ApiUrls.payLogUrl, params, RechargeListResponse.class, callback);
    }

    @Override
    public void getNotifyList(Context context, String uid, String token, int type, int page, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);
        params.put("game_id", GameConfig.gameId);
        // type is converted to a String, while page stays an int.
        params.put("type", String.valueOf(type));
        params.put("page", page);
        RequestUtils.postParsed(context, ApiUrls.articleUrl, params, AccountNotifyListResponse.class, callback);
    }

    /**
     * Starts from an empty RequestParams rather than buildBaseParams, so the sign covers only
     * game_id and no device or time fields are sent.
     */
    @Override
    public void getUserServiceData(Context context, ResponseListener callback) {
        RequestParams params = new RequestParams();
        params.put("game_id", GameConfig.gameId);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.userServiceUrl, params, AccountServiceDataResponse.class, callback);
    }

    @Override
    public void getServiceData(Context context, String uid, String token, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);
        params.put("game_id", GameConfig.gameId);
        RequestUtils.postParsed(context, ApiUrls.safeServiceUrl, params, AccountServiceDataResponse.class, callback);
    }

    /**
     * Takes no user input, and the reply is delivered as a raw String rather than a parsed
     * response class.
     */
    @Override
    public void getRandomAccount(Context context, ResponseListener callback) {
        RequestParams params = buildBaseParams(context);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.randUrl, params, String.class, callback);
    }

    /**
     * Posts the signed uid and token; this method does not clear the current user in
     * UserDataManager.
     */
    @Override
    public void logout(Context context, String uid, String token, ResponseListener callback) {
        RequestParams params = buildUserParams(context, uid, token);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.quitUrl, params, BindPhoneNumberResponse.class, callback);
    }

    /**
     * The fields common to every request, read from GameConfig on each call. Their values match
     * the game only after initSdk has succeeded; before that they hold whatever GameConfig starts
     * with.
     */
    private RequestParams buildBaseParams(Context context) {
        RequestParams params = new RequestParams();
        long time = System.currentTimeMillis();
        String packageId = GameConfig.packageName; // 游戏包ID
        String channelId = GameConfig.channelId; //渠道号
        String packageVersion = GameConfig.packageVersion; //版本号
        String gameId = GameConfig.gameId; //包游戏ID
        String sdkVersion = GameConfig.sdkVersion; //sdk版本号
        String deviceId = DeviceUtils.getDeviceId(context); //设备ID
        // Keeps the first 10 digits of the millisecond clock. For a 13-digit value this equals
        // dividing by 1000, which gives Unix seconds.
        time = Long.valueOf((time + "").substring(0, 10));
        String deviceType = "2";
        // uuid is the MD5 of the IMEI and MAC address strings joined together, so it stays the
        // same across calls as long as both reads return the same values.
        String sdkUuid = Md5Utils.md5(DeviceUtils.getImei() + DeviceUtils.getMacAddress());

        params.put("package_name", packageId);
        params.put("package_version", packageVersion);
        params.put("channel_id", channelId);
        params.put("sdk_version", sdkVersion);
        params.put("game_id", gameId);
        params.put("time", time + "");
        params.put("device_type", deviceType);
        params.put("device_id", deviceId);
        params.put("uuid", sdkUuid);
        return params;
    }

    /**
     * Base fields plus uid and token, used by every call that acts for a logged-in account.
     */
    private RequestParams buildUserParams(Context context, String uid, String token) {
        RequestParams params = buildBaseParams(context);
        params.put("uid", uid);
        params.put("token", token);
        return params;
    }


    /**
     * Rebuilds the fields as name/value pairs by splitting params.toString() first on & and then
     * on =, so it relies on that string being key=value pairs joined by &. A pair with no = gets
     * an empty value, and any text after a second = in a pair is dropped. The result is the MD5 of
     * GameConfig.gameKey followed by the query string that UrlParamsBuilder builds from those
     * pairs.
     */
    private String signParams(RequestParams params) {
        ArrayList pParams = new ArrayList<>();
        String[] paramsArray = params.toString().split("&");
        for (String str : paramsArray) {
            String[] keyValue = str.split("=");
            pParams.add(new BasicNameValuePair(keyValue[0], keyValue.length > 1 ? keyValue[1] : ""));
        }
        String p = UrlParamsBuilder.buildQueryString(pParams);
        return Md5Utils.md5(GameConfig.gameKey + p);
    }

    /**
     * Uses a marker file to decide whether this device has already reported activation for
     * GameConfig.gameId. A file holding a JSON object with this gameId set true skips the report.
     * An empty file, a false value, a missing key or unparsable content all lead to
     * reportActivation.
     */
    public void checkActivation(Context context) {
        // The marker sits under the storage root in one directory per game id. Missing directories
        // and the file are created first, so a fresh install reads an empty string; creation
        // errors are only printed.
        final String dir = DeviceUtils.getStorageRoot() + "/ZALVALIA/" + GameConfig.gameId + "/";
        final String path = dir + "active.json";
        File file = new File(dir);
        File active = new File(path);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!active.exists()) {
                active.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = FileUtils.readString(path, "utf-8");
        if (TextUtils.isEmpty(result)) {
            reportActivation(context);
        } else {
            try {
                JSONObject json = new JSONObject(result);
                boolean b = json.getBoolean(GameConfig.gameId);
                if (!b) {
                    reportActivation(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                reportActivation(context);
            }
        }

    }

    /**
     * Posts the signed base fields plus device name and version. sdk_version is put again with the
     * same value buildBaseParams already used.
     */
    public void reportActivation(Context context) {
        RequestParams params = buildBaseParams(context);
        params.put("device_name", DeviceUtils.getDeviceName());
        params.put("device_version", DeviceUtils.getDeviceVersion());
        params.put("sdk_version", GameConfig.sdkVersion);
        params.put("sign", signParams(params));
        RequestUtils.postParsed(context, ApiUrls.activeUrl, params, String.class, new ResponseListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Only a 200 reply records activation: the file is re-read, this gameId is set
                // true while any other keys are kept, and the result is written back, so later
                // checks skip the report. Other replies and failures write nothing, so the next
                // successful initSdk reports again.
                if (statusCode == 200) {
                    String dir = DeviceUtils.getStorageRoot() + "/ZALVALIA/" + GameConfig.gameId + "/";
                    String path = dir + "active.json";
                    try {
                        String result = FileUtils.readString(path, "utf-8");
                        JSONObject json = new JSONObject();
                        if (!TextUtils.isEmpty(result)) {
                            json = new JSONObject(result);
                        }
                        json.put(GameConfig.gameId, true);

                        FileUtils.writeString(path, json.toString(), "utf-8");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
