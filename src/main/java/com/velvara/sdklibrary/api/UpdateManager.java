/*
 * Runs the SDK initialization handshake and the update decision that follows it. start stores the
 * context, callback and download directory, then startInit picks NewGameInit or OldGameInit. Each
 * initializer builds device and game parameters from gameJo, signs them with signRequest and posts
 * them through requestInit. A successful response carrying update data goes to UpdateChecker,
 * which either opens UpdateDialog or clears the download directory. Both the cancel path and the
 * no-update path apply H5 redirection for new games and finish with callback.onSuccess on the game
 * JSON enriched by fillGameInfo; failures reach callback.onFailure as text.
 */
package com.velvara.sdklibrary.api;

import android.content.Context;
import android.text.TextUtils;

import com.velvara.sdklibrary.ApiUrls;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.http.request.RequestParams;
import com.velvara.sdklibrary.http.client.RequestUtils;
import com.velvara.sdklibrary.http.client.ResponseListener;
import com.velvara.sdklibrary.http.response.InitResponse;
import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.LogUtils;
import com.velvara.sdklibrary.util2.Md5Utils;
import com.velvara.sdklibrary.util2.PreferenceUtils;
import com.velvara.sdklibrary.util2.UrlParamsBuilder;
import com.velvara.sdklibrary.view.dialog.UpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    /**
     * context, callback and downloadDir are set by start and then read by the initializers and
     * response handlers, so start has to run before anything else.
     */
    private Context context;
    private String gameKey;
    private ResultCallback<JSONObject> callback;
    //缓存本地目录
    private String downloadDir;
    //游戏id
    private int gameId;
    //游戏h5地址
    private String gameUrl;

    //启动更新
    public void start(Context context, boolean isNewGame, JSONObject gameJo, ResultCallback<JSONObject> callback){
        this.context=context;
        this.callback = callback;
        downloadDir = DeviceUtils.getDownloadDir(context, "/ZALVALIA/downloads/") +"/";
        startInit(isNewGame,context,gameJo);
    }

    private void showUpdateDialog(final Context context, InitResponse.DataBean.UpdateBean updateResult, final JSONObject gameJo, final boolean isNewGame){
        //拼接 apk文件名
        int cancel_times = (int) PreferenceUtils.getPreference(context, "cancelTimes"+ updateResult.getFull().getSdk_version(), 0);
        String apkName = "ZalvaLia" + updateResult.getFull().getSdk_version() + ".apk";
        new UpdateDialog(context, updateResult.getFull(), downloadDir, apkName, new UpdateDialog.CancelListener() {
            @Override
            public void onCancel() {
                PreferenceUtils.putPreference(context, "cancelTimes" + updateResult.getFull().getSdk_version(), cancel_times + 1);
                // Cancelling finishes like the no-update path: H5 settings are applied for new
                // games and initialization completes with the game JSON.
                if (isNewGame)  applyH5Update(context, updateResult);
                if (callback != null)
                    callback.onSuccess(fillGameInfo(isNewGame, gameJo));
            }
        }).show();
    }

    /**
     * 启动sdk初始化
     * @param isNewGame 是否新游戏 true新游戏 false老游戏
     */
    public void startInit(boolean isNewGame,Context context,JSONObject gameJo) {
        // Depends on start having set the context field, because the initializers read device data
        // through it and the response handler builds UpdateChecker from it.
        if (isNewGame) {
            newGameInit = new NewGameInit();
            newGameInit.init(context,gameJo);
        } else {
            oldGameInit = new OldGameInit();
            oldGameInit.init(context,gameJo);
        }
    }

    /**
     * 判断更新时间是否已过
     */
    private boolean isExpired(long updateTime) {
        // Compares with the current time in milliseconds, so updateTime is treated as epoch
        // milliseconds; a value of 0 always counts as expired.
        Date date = new Date();
        if (date.getTime() > updateTime) {
            return true;
        }
        return false;
    }

    /**
     * Each holds the initializer created by the latest startInit call; only one is assigned per
     * call, and the other keeps its previous value.
     */
    public NewGameInit newGameInit = null;
    public OldGameInit oldGameInit = null;

    /**
     * Rebuilds name/value pairs by splitting the encoded parameter string on & and =, giving a
     * segment with no = an empty value. The pairs go to UrlParamsBuilder.buildQueryString, gameKey
     * is prefixed, and the MD5 of the result is returned. gameKey must already be set, and sign
     * has not been added yet when this runs, so the signature covers every other parameter.
     */
    private String signRequest(RequestParams params) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        String[] split = params.toString().split("&");
        for (String str : split) {
            String[] s = str.split("=");
            pairs.add(new BasicNameValuePair(s[0], s.length > 1 ? s[1] : ""));
        }
        String str = UrlParamsBuilder.buildQueryString(pairs);
        String sign = gameKey + str;
        return Md5Utils.md5(sign);
    }

    private void requestInit(final Context context, final RequestParams params, final JSONObject gameJo, final boolean isNewGame) {
        RequestUtils.postParsed(context, ApiUrls.initUrl, params, InitResponse.class, new ResponseListener<InitResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, InitResponse responseInit) {
                // A null body, a missing data object and a state other than "1" all go to
                // onFailure; in the last two cases the server's msg is the failure text.
                if (responseInit == null) {
                    onFailure(statusCode, headers, "无返回数据", null);
                } else {
                    LogUtils.info(responseInit.toString());
                    InitResponse.DataBean dataBean = responseInit.getData();
                    if (dataBean == null || !responseInit.getState().equals("1")) {
                        onFailure(statusCode, headers, responseInit.getMsg(), null);
                    } else {
                        final InitResponse.DataBean.UpdateBean updateResult = dataBean.getUpdate();
                        if (updateResult != null) {
                            new UpdateChecker(UpdateManager.this.context, new UpdateChecker.UpdateListener() {
                                @Override
                                public void onUpdateAvailable(InitResponse.DataBean.UpdateBean.FullBean full) {
                                	showUpdateDialog(context, updateResult, gameJo, isNewGame);
                                }

                                @Override
                                public void onNoUpdate() {
                                    // Deletes every file and subdirectory under downloadDir and
                                    // then the directory itself, so no previously downloaded
                                    // package remains when no update applies.
                                    File downloadDir = new File(UpdateManager.this.downloadDir);
                                    //清除已下载的文件
                                    if (downloadDir.exists()) {
                                        File[] files = downloadDir.listFiles();
                                        for (File file : files) {
                                            if (file.isFile()) {
                                                file.delete();
                                            } else if (file.isDirectory()) {
                                                deleteRecursively(file);
                                            }
                                        }
                                        downloadDir.delete();
                                    }
                                    // This path also runs when the server sent no full bean, so H5
                                    // settings can still change for new games.
                                    if (isNewGame)  applyH5Update(UpdateManager.this.context, updateResult);
                                    if (callback != null)
                                        callback.onSuccess(fillGameInfo(isNewGame, gameJo));
                                }
                            }).check(updateResult,gameJo);
                        } else if (callback != null) {
                            // 没有更新信息，直接完成初始化
                            callback.onSuccess(fillGameInfo(isNewGame, gameJo));
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception e) {
                if (callback != null) {
                    // For example, status 500 with body "error" gives "statusCode : 500
                    // responseString : error", and any exception text is appended directly with no
                    // separator.
                    String failed = "statusCode : " + statusCode + " responseString : " + responseString;
                    if (e != null) {
                        failed += e.toString();
                    }
                    callback.onFailure(failed);
                }
            }
        });
    }

    /**
     * Mutates and returns the caller's gameJo. New games get the current gameId and gameUrl, which
     * applyH5Update may just have replaced; old games get the object back unchanged.
     */
    private JSONObject fillGameInfo(boolean isNewGame, JSONObject gameJo) {
        if (isNewGame) {
            try {
                gameJo.put("game_id", gameId);
                gameJo.put("gameUrl", gameUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gameJo;
    }

    /**
     * 应用h5更新
     */
    private void applyH5Update(Context context, InitResponse.DataBean.UpdateBean updateResult) {
        // 老游戏不需要处理h5逻辑
        boolean isNew = (boolean) PreferenceUtils.getPreference(context, "isNew", true);
        // The isNew preference defaults to true and gates only type 1.
        InitResponse.DataBean.UpdateBean.H5Bean h5Result = updateResult.getH5();
        if (h5Result != null) {
            int new_game_id = h5Result.getNew_game_id();
            String game_url = h5Result.getGame_url();
            long update_time = h5Result.getUpdate_time();
            boolean expired;
            // Type 1 acts only when isNew is set. Once the update time has passed, it adopts the
            // server's URL and id (an empty URL or id 0 keeps the current value) and persists
            // them. It stores update_time as 0 when expired and as the pending time otherwise, and
            // always sets is_need_update. Type 2 acts only after expiry and then adopts, persists
            // and flags the same way; any other type changes nothing.
            switch (h5Result.getType()) {
                case 1:
                    if (isNew) {
                        expired = isExpired(update_time);//获取缓存时间是否过期
                        if (expired) {
                            gameUrl = TextUtils.isEmpty(game_url) ? gameUrl : game_url;
                            gameId = new_game_id == 0 ? gameId : new_game_id;
                            PreferenceUtils.putPreference(context, "game_url", gameUrl);
                            PreferenceUtils.putPreference(context, "game_id", gameId);
                        }
                        PreferenceUtils.putPreference(context, "update_time", expired ? 0 : update_time);
                        PreferenceUtils.putPreference(context, "is_need_update", true);
                    }
                    break;
                case 2:
                    if (isExpired(update_time)) {
                        gameUrl = TextUtils.isEmpty(game_url) ? gameUrl : game_url;
                        gameId = new_game_id == 0 ? gameId : new_game_id;
                        PreferenceUtils.putPreference(context, "game_url", gameUrl);
                        PreferenceUtils.putPreference(context, "game_id", gameId);
                        PreferenceUtils.putPreference(context, "is_need_update", true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 老游戏
    private class OldGameInit {
        void init(Context context,JSONObject gameJo) {
            try {
                gameKey = gameJo.getString("gameKey");
                RequestParams params = new RequestParams();
                // Keeps the first 10 digits of the millisecond clock, which is whole seconds for
                // any 13-digit value; for example, 1234567890123 becomes "1234567890".
                String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                params.put("package_name", gameJo.getString("package_name"));
                params.put("package_version", gameJo.getString("package_version"));
                params.put("game_id", gameJo.get("game_id"));
                params.put("time", timestamp);
                params.put("device_type", "2");
                params.put("device_id", DeviceUtils.getDeviceId(UpdateManager.this.context));
                params.put("device_name", DeviceUtils.getDeviceName());
                params.put("device_version", DeviceUtils.getDeviceVersion());
                params.put("uuid", Md5Utils.md5(DeviceUtils.getImei() + DeviceUtils.getMacAddress()));
                params.put("channel_id", gameJo.getString("channel_id"));
                params.put("sdk_version", gameJo.getString("sdk_version"));
                // sign has to be the last parameter added, because signRequest reads everything
                // put so far.
                params.put("sign", signRequest(params));
                // false marks an old game, so the response handlers skip applyH5Update and
                // fillGameInfo leaves gameJo untouched.
                requestInit(context,params,gameJo, false);
            } catch (Exception e) {
                if (callback != null)
                    callback.onFailure(e.toString());
                LogUtils.error(e.toString());
            }
        }

    }

    // 新游戏
    private class NewGameInit {
        public void init(Context context,JSONObject gameJo) {
            try {
                //缓存获取game_id
                int game_id = (int) PreferenceUtils.getPreference(
                        context, "game_id", 0);
                // A cached game_id wins over gameJo's. 0, the default, means none is cached, and
                // then gameJo's value is parsed, so a non-numeric string throws into the catch.
                game_id = (game_id == 0 ? Integer.parseInt(gameJo.getString("game_id")) : game_id);
                gameId = game_id;

                String gameUrl = (String) PreferenceUtils.getPreference(context, "game_url", "");
                // The request below still sends gameJo's own game_id; the cached id and URL reach
                // the caller only through fillGameInfo.
                gameUrl = TextUtils.isEmpty(gameUrl) ? gameJo.getString("gameUrl") : gameUrl;
                UpdateManager.this.gameUrl = gameUrl;
                gameKey = gameJo.getString("gameKey");
                RequestParams params = new RequestParams();
                String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                params.put("package_name", gameJo.getString("package_name"));
                params.put("package_version", gameJo.getString("package_version"));
                params.put("game_id", gameJo.get("game_id"));
                params.put("time", timestamp);
                params.put("device_type", "2");
                params.put("device_id", DeviceUtils.getDeviceId(UpdateManager.this.context));
                params.put("device_name", DeviceUtils.getDeviceName());
                params.put("device_version", DeviceUtils.getDeviceVersion());
                params.put("uuid", Md5Utils.md5(DeviceUtils.getImei() + DeviceUtils.getMacAddress()));
                params.put("channel_id", gameJo.getString("channel_id"));
                params.put("sdk_version", gameJo.getString("sdk_version"));
                params.put("sign", signRequest(params));
                requestInit(context,params,gameJo, true);
            } catch (Exception e) {
                if (callback != null)
                    callback.onFailure(e.toString());
                LogUtils.error(e.toString());
            }
        }
    }

    /**
     * 清除文件夹
     */
    public static void deleteRecursively(File dir) {
        // Does nothing for a null, missing or non-directory path. Otherwise it deletes the files,
        // recurses into subdirectories and finally removes dir itself, which succeeds only if the
        // directory is empty by then.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteRecursively(file);
            }
        }
        dir.delete();
    }
}
