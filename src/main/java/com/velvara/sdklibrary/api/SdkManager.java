/*
 * Acts as the single entry point through which a host app drives the SDK. operate() dispatches
 * string commands, and every command except init is dropped until the API client reports it is
 * initialized. Each account action calls the SdkApi client, treats a response state of "1" as
 * success, and updates the stored user through UserDataManager or the cache through CacheManager.
 * It then either posts a named Pair event on the shared EventDispatcher or calls the caller's
 * ResultCallback, and failures go to reportError, which posts an "error event". Login-type flows
 * set the current user that later calls (binding, gifts, recharge, notices, service data, logout)
 * read uid and token from, so those calls only reach the server after a successful login.
 */
package com.velvara.sdklibrary.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velvara.sdklibrary.cache.CacheManager;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.callback.ResultCallback;
import com.velvara.sdklibrary.entity.ErrorEntity;
import com.velvara.sdklibrary.entity.ErrorEntity.ERROR_TYPE;
import com.velvara.sdklibrary.entity.InitInfo;
import com.velvara.sdklibrary.entity.pay.PayInfo;
import com.velvara.sdklibrary.entity.role.SubmitRoleData;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util.pair.EventDispatcher;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.http.client.DialogResponseListener;
import com.velvara.sdklibrary.http.client.ResponseListener;
import com.velvara.sdklibrary.http.dialog.LoadingDialog;
import com.velvara.sdklibrary.http.response.AccountGiftListResponse;
import com.velvara.sdklibrary.http.response.AccountNotifyListResponse;
import com.velvara.sdklibrary.http.response.AccountReceivedGiftListResponse;
import com.velvara.sdklibrary.http.response.AccountServiceDataResponse;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.http.response.BindPhoneNumberResponse;
import com.velvara.sdklibrary.http.response.LoginResponse;
import com.velvara.sdklibrary.http.response.RandomAccountResponse;
import com.velvara.sdklibrary.http.response.RechargeListResponse;
import com.velvara.sdklibrary.util.ParamMap;
import com.velvara.sdklibrary.util2.LogUtils;
import com.velvara.sdklibrary.view.AppManager;
import com.velvara.sdklibrary.view.activity.LoginActivity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Process-wide singleton that holds the other SDK singletons and the in-memory login flag; every
 * public call runs against the same instance and state.
 */
public class SdkManager {
    /**
     * volatile makes the double-checked locking in getInstance correct, so a thread that sees a
     * non-null reference also sees the fields the constructor assigned.
     */
    private static volatile SdkManager instance;

    /**
     * Shared bus on which every outcome of this class is posted as a Pair whose first element
     * names the event, such as "login event" or "error event".
     */
    private EventDispatcher eventBus;
    private AppManager viewManager;
    /**
     * Stores users by uid and tracks the current and last user; login, binding and logout all read
     * and rewrite UserData through it.
     */
    private UserDataManager userStore;
    /**
     * Caches server data (gift list, service data) after successful fetches so other parts of the
     * SDK can read it without a new request.
     */
    private CacheManager accountStore;
    /**
     * Held in memory only, so a new process starts false even when a token is saved; operate_login
     * then goes through autoLogin, which sets it again. It gates only the float and pay commands
     * in operate.
     */
    private boolean loggedIn;
    /**
     * Package-private rather than private, so other classes in this package can reach the client
     * directly.
     */
    SdkApi apiClient;

    /**
     * The context is used only by the first call, which builds the instance; later calls return
     * the existing instance and ignore their argument.
     */
    public static SdkManager getInstance(Context applicationContext) {

        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager(applicationContext);
                }
            }
        }
        return instance;
    }

    //私有构造方法
    private SdkManager(Context applicationContext) {
        this.eventBus = EventDispatcher.getInstance();
        // The cast assumes the application context is an Application, which holds for normal
        // Android apps; AppManager is given the app-wide context, not the caller's Activity.
        this.viewManager = AppManager.getInstance(((Application) applicationContext.getApplicationContext()));
        this.apiClient = SdkApiImpl.getInstance(applicationContext);
        this.userStore = UserDataManager.getInstance(applicationContext);
        this.accountStore = CacheManager.getInstance(applicationContext);


    }

    /**
     * Commands other than "operate_init" are logged and dropped until isInitialized() is true. For
     * operate_pay and operate_submit the payload is read from params under the same key as the
     * command, so params must be non-null for those two. Once initialized, operate must be
     * non-null as well, because a switch on a null String throws NullPointerException.
     */
    public void operate(Context context, String operate, ParamMap params) {
        if ((TextUtils.equals(operate, "operate_init") || isInitialized())) {
            switch (operate) {
                case "operate_init":
                    initialize(context);
                    break;
                case "operate_login":
                    // Picks the login path: a saved, non-empty token triggers a silent autoLogin,
                    // and otherwise the login screen is opened for manual entry.
                    if (hasLoginToken()) {
                        autoLogin(context);
                    } else {
                        viewManager.startActivityClass(LoginActivity.class);
                    }
                    break;
                case "operate_logout":
                    logout(context);
                    break;
                case "operate_float":
                    if (isLoggedIn()) {
                        // The float event carries no payload; its name alone tells listeners to
                        // show the floating view.
                        Pair<String> postValue = new Pair<>("show float", null);
                        eventBus.post(postValue);
                    } else
                        LogUtils.log("请先登录");
                    break;
                case "operate_pay":
                    // The payload is read before the login check, so when the user is not logged
                    // in it is read and then discarded.
                    PayInfo payInfo = params.getOrDefault(operate, null);
                    if (isLoggedIn()) {
                        pay(context, payInfo);
                    } else
                        LogUtils.log("请先登录");
                    break;
                case "operate_submit":
                    // Unlike pay, role submission is not gated on loggedIn; a missing payload is
                    // dropped inside submitRoleData.
                    SubmitRoleData roleData = params.getOrDefault(operate, null);
                    submitRoleData(context, roleData);
                    break;
                // Unknown command strings fall through silently, without a log line or error
                // event.
                default:
                    break;
            }
        } else {
            LogUtils.log("-------没有初始化或者初始化失败，请先完成初始化---------");
        }

    }

    /**
     * Init state is owned by the API client; initialize() only forwards to initSdk, so this flag
     * reflects whatever that client records.
     */
    private boolean isInitialized() {
        return apiClient.isInitialized();

    }

    private boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Outcome is reported only through the bus: success posts "init finish" with the InitInfo, and
     * failure posts an error event of type ERROR_INIT.
     */
    public void initialize(Context context) {

        apiClient.initSdk(context, new ResultCallback<InitInfo>() {

            @Override
            public void onSuccess(InitInfo data) {
                // The state is forced to "1" before posting, matching the success marker that
                // every response check in this class uses; error entities carry "0".
                data.setState("1");
                Pair<InitInfo> msg = new Pair<>("init finish", data);
                eventBus.post(msg);
            }

            @Override
            public void onFailure(String s) {
                reportError(ERROR_TYPE.ERROR_INIT, s);
            }
        });
    }

    /**
     * 检查是否有登录凭证，以判断是否是自动登录
     */
    public boolean hasLoginToken() {

        // A missing user store is treated as "no token", so operate falls back to the login screen
        // instead of attempting autoLogin.
        if (userStore == null) {
            return false;
        }
        UserData lastUser = this.userStore.getLastUser();
        // Both a missing last user and an empty or null token count as no credential.
        // clearUserSession nulls the saved token on logout, so this returns false for that user
        // when it is the one getLastUser returns.
        if (lastUser == null || TextUtils.isEmpty(lastUser.getToken())) {
            return false;
        }

        return true;

    }

    /**
     * 输入用户名和密码登录
     */
    public void loginWithPassword(Context context, final String username, final String password) {

        // The loading dialog is handed to DialogResponseListener, and every failure path calls
        // super.onFailure first so the base listener's own failure handling runs before the error
        // is reported.
        apiClient.login(context, username, password, new DialogResponseListener<LoginResponse>(new LoadingDialog(context,
                "正在登录...")) {


            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                try {

                    // A null state throws NullPointerException inside the try, which the catch
                    // turns into failure code 1 with the exception text.
                    if (response != null && response.getState().equals("1")) {
                        // The user is saved and made current before loggedIn is set and the event
                        // is posted, so listeners reacting to "login event" already find the new
                        // current user in the store.
                        saveLoginUser(username, password, response);
                        loggedIn = true;
                        Pair<LoginResponse> msg = new Pair<>("login event", response);
                        eventBus.post(msg);
                    } else {
                        // A non-"1" state becomes the failure code, for example state "1003" gives
                        // code 1003 with the server message. A non-numeric state makes
                        // Integer.valueOf throw, and the catch then reports code 1 with the
                        // exception text; a null response gives code 1 with the no-data text.
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                super.onFailure(statusCode, headers, responseString, error);
                // Failures raised from onSuccess pass a null exception, so the reported message is
                // just the server text; transport failures append the exception's text to the
                // response string.
                reportError(ERROR_TYPE.ERROR_LOGIN, error != null ? responseString + error.toString() : responseString);
            }

        });

    }

    /**
     * 使用上一次的用户信息自动登录
     */
    public void autoLogin(Context context) {

        // Callers must ensure a last user exists; operate only calls this after hasLoginToken
        // returned true, which also guarantees a non-empty token.
        UserData lastUser = this.userStore.getLastUser();
        String uid = lastUser.getUid();
        String token = lastUser.getToken();

        apiClient.autoLogin(context, uid, token, new DialogResponseListener<LoginResponse>(new LoadingDialog(context,
                "正在登录...")) {


            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                try {

                    if (response != null && response.getState().equals("1")) {
                        // Null username and password tell saveLoginUser to keep the stored
                        // password of an existing user; only the token and flags are refreshed.
                        saveLoginUser(null, null, response);
                        loggedIn = true;
                        Pair<LoginResponse> msg = new Pair<>("login event", response);
                        eventBus.post(msg);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                super.onFailure(statusCode, headers, responseString, error);
                reportError(ERROR_TYPE.ERROR_LOGIN, error != null ? responseString + error.toString() : responseString);
                //自动登录失败后打开登录界面
                viewManager.startActivityClass(LoginActivity.class);
            }
        });
    }

    /**
     * 注册随机账户
     */
    public void registerRandomAccount(Context context) {
        // This endpoint yields a raw String, which is parsed here with fastjson rather than by the
        // listener. Success only posts the generated account; nothing is saved and loggedIn is
        // unchanged.
        apiClient.getRandomAccount(context, new DialogResponseListener<String>(new LoadingDialog(context, "正在申请账户")) {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // An empty or null body fails with code 1 before parsing is attempted.
                if (TextUtils.isEmpty(response)) {

                    onFailure(1, null, "无返回数据", null);
                } else {
                    try {

                        // Malformed JSON or a missing state field throws, and the catch reports
                        // code 1 with the exception text.
                        RandomAccountResponse cb = JSON.toJavaObject(JSON.parseObject(response), RandomAccountResponse.class);
                        if (cb.getState().equals("1")) {

                            Pair<RandomAccountResponse> msg = new Pair<>("register account event", cb);
                            eventBus.post(msg);
                        } else {
                            onFailure(Integer.valueOf(cb.getState()), null, cb.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                super.onFailure(statusCode, headers, responseString, error);
                // Passes a null error type, so listeners cannot tell this failure from other
                // untyped errors by its type.
                reportError(null, error != null ? responseString + error.toString() : responseString);
            }
        });
    }

    public void sendVerifyCode(Context context, int type, String phone) {
        // The type value is passed through unchanged to the request; this class gives it no
        // meaning. Success posts the response as "verify code event".
        apiClient.requestVerify(context, type, phone, new DialogResponseListener<BindPhoneNumberResponse>(new LoadingDialog(context,
                "正在发送验证码")) {


            @Override
            public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                try {

                    if (response != null && response.getState().equals("1")) {

                        Pair<BindPhoneNumberResponse> msg = new Pair<>("verify code event", response);
                        eventBus.post(msg);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                super.onFailure(statusCode, headers, responseString, error);
                // Status code and raw response are logged here in addition to the error event.
                LogUtils.log("sendVerifyCode", "statusCode is:" + statusCode + " ,responseString is:" + responseString);
                reportError(null, error != null ? responseString + error.toString() : responseString);
            }
        });
    }

    /**
     * 用户名密码注册登录
     */
    public void registerWithPassword(Context context, final String username, final String password) {

        // Same flow as password login: success saves the credentials, sets loggedIn and posts
        // under "register event" instead of "login event".
        apiClient.registerAccount(context, username, password, new DialogResponseListener<LoginResponse>(new LoadingDialog(context, "正在注册...")) {


            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                try {

                    if (response != null && response.getState().equals("1")) {
                        saveLoginUser(username, password, response);
                        loggedIn = true;
                        Pair<LoginResponse> msg = new Pair<>("register event", response);
                        eventBus.post(msg);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    // The catch reports the no-data text when the response is null and otherwise
                    // the exception text.
                    onFailure(1, null, response == null ? "无返回数据" : e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                super.onFailure(statusCode, headers, responseString, error);
                reportError(ERROR_TYPE.ERROR_LOGIN, error != null ? responseString + error.toString() : responseString);
            }

        });
    }

    /**
     * 用户手机登录
     *
     * @param mobile
     * @param password
     * @param verifyCode
     */
    public void loginWithMobile(Context context, final String mobile, final String password, String verifyCode) {

        // Sends mobile, password and code to the phone registration endpoint; on success the
        // mobile number is stored as the username and "mobile login event" is posted.
        apiClient.registerPhone(context, mobile, password, verifyCode, new DialogResponseListener<LoginResponse>(new LoadingDialog(context,
                "正在登录...")) {


            @Override
            public void onSuccess(int statusCode, Header[] headers, LoginResponse response) {
                try {

                    if (response != null && response.getState().equals("1")) {

                        saveLoginUser(mobile, password, response);
                        loggedIn = true;
                        Pair<LoginResponse> msg = new Pair<>("mobile login event", response);
                        eventBus.post(msg);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                super.onFailure(statusCode, headers, responseString, error);
                reportError(ERROR_TYPE.ERROR_LOGIN, error != null ? responseString + error.toString() : responseString);
            }
        });
    }

    /**
     * 拉起支付接口
     */
    public void pay(Context context, PayInfo payInfo) {
        // No result is handled here, and the login gate exists only in operate, so direct callers
        // reach the client whether logged in or not.
        apiClient.pay(context, payInfo);
    }

    /**
     * 提交角色信息接口
     */
    private void submitRoleData(Context context, SubmitRoleData roleData) {
        // A null role payload is ignored without logging or an error event.
        if (roleData != null)
            apiClient.submitRole(context, roleData);
    }

    /**
     * 重置密码接口，成功后重新登录
     */
    public void resetPassword(final Context context, final String account, final String password, final String
            verifyCode) {
        // Success does not post an event of its own: loggedIn is cleared and a fresh password
        // login with the new password starts at once, so the caller sees that login's "login
        // event" or error event.
        apiClient.resetPassword(context, account, password, verifyCode, new DialogResponseListener<BindPhoneNumberResponse>(new LoadingDialog(context,
                "正在重置密码")) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {

                        // Cleared first, so the user counts as logged out while the follow-up
                        // login is in flight, and stays so if it fails.
                        loggedIn = false;
                        loginWithPassword(context, account, password);
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                super.onFailure(statusCode, headers, responseString, error);
                reportError(null, error != null ? responseString + error.toString() : responseString);
            }
        });
    }

    /**
     * 绑定手机接口
     *
     * @param phone   手机号
     * @param verify  验证码
     */
    public void bindPhone(Context context, final String phone, String verify) {
        // Credentials come from the current user, so this works only after a login in this process
        // or a current user restored by the store.
        UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();
            apiClient.bindPhone(context, uid, token, phone, verify, new DialogResponseListener<BindPhoneNumberResponse>(new LoadingDialog(context,
                    "正在绑定手机")) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                    try {

                        // The current user is read again when the response arrives, not captured
                        // at call time. If a logout cleared it in between, a state-"1" response
                        // falls into the failure branch and reports code 1 with the server
                        // message.
                        UserData user = userStore.getCurrentUser();
                        if (response != null && response.getState().equals("1") && user != null) {

                            // The local phone-bound flag is set and saved, so the stored user
                            // reflects the binding without a new login.
                            user.setIsPhone(true);
                            userStore.saveUser(user);
                            Pair<BindPhoneNumberResponse> msg = new Pair<>("bind mobile event", response);
                            eventBus.post(msg);
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    reportError(null, error != null ? responseString + error.toString() : responseString);
                }
            });
        }
    }

    /**
     * 修改密码
     *
     * @param oldPwd  原密码
     * @param newPwd  新密码
     */
    public void changePassword(Context context, final String oldPwd, final String newPwd) {
        // Captured at call time and updated after the response, unlike bindPhone, which reads the
        // current user again.
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();

            apiClient.changePassword(context, uid, token, oldPwd, newPwd, new DialogResponseListener<BindPhoneNumberResponse>(new LoadingDialog(context,
                    "正在修改密码")) {


                @Override
                public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                    try {

                        if (response != null && response.getState().equals("1") && user != null) {
                            //密码修改成功，刷新用户密码
                            user.setPwd(newPwd);
                            // Saving the new password keeps the stored credentials usable for
                            // later password logins.
                            userStore.saveUser(user);
                            Pair<BindPhoneNumberResponse> msg = new Pair<>("change pwd event", response);
                            eventBus.post(msg);
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    reportError(null, error != null ? responseString + error.toString() : responseString);
                }
            });
        }
    }

    /**
     * 绑定身份证号码
     *
     * @param realName 用户的真实姓名
     * @param idCard   用户的社会id号码
     */
    public void bindIdCard(Context context, final String realName, final String idCard) {

        // Same flow as bindPhone but for real-name data; on success the stored user is marked
        // authenticated and "bind id event" is posted.
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();

            apiClient.bindIdCard(context, uid, token, realName, idCard, new DialogResponseListener<BindPhoneNumberResponse>(new LoadingDialog(context,
                    "正在绑定身份证")) {


                @Override
                public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                    try {

                        if (response != null && response.getState().equals("1") && user != null) {
                            //设置用户实名认证状态
                            user.setIsAuth(true);
                            userStore.saveUser(user);
                            Pair<BindPhoneNumberResponse> msg = new Pair<>("bind id event", response);
                            eventBus.post(msg);
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    reportError(null, error != null ? responseString + error.toString() : responseString);
                }
            });
        }
    }

    /**
     * 绑定身份证号码
     *
     * @param realName 用户的真实姓名
     * @param idCard   用户的社会id号码
     */
    public void bindIdCardWithCallback(Context context, final String realName, final String
            idCard, final ResultCallback callback) {

        // Reports through both the bus and the optional callback. When no user is current, only
        // the error event is posted and the callback is never called.
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();

            apiClient.bindIdCard(context, uid, token, realName, idCard, new DialogResponseListener<BindPhoneNumberResponse>(new LoadingDialog(context,
                    "正在绑定身份证")) {


                @Override
                public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                    try {

                        if (response != null && response.getState().equals("1") && user != null) {

                            user.setIsAuth(true);
                            userStore.saveUser(user);
                            Pair<BindPhoneNumberResponse> msg = new Pair<>("bind id event", response);
                            eventBus.post(msg);
                            if (callback != null) {
                                // The callback receives the Boolean true as its data.
                                callback.onSuccess(true);
                            }
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    reportError(null, error != null ? responseString + error.toString() : responseString);
                    if (callback != null) {
                        // The callback gets only the response string, without the exception text
                        // that the error event carries.
                        callback.onFailure(responseString);
                    }
                }
            });
        }
    }

    /**
     * 退出当前登录账户
     */
    private void logout(Context context) {

        // With no current user, nothing is sent and no event or error is posted; the call returns
        // silently.
        UserData currentUser = userStore.getCurrentUser();

        if (currentUser != null) {

            String uid = currentUser.getUid();
            String token = currentUser.getToken();

            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                // The token is shown only when it is empty; a non-empty token is masked as "***".
                // For uid "" and token "abc" the message ends with "***".
                reportError(ERROR_TYPE.ERROR_LOGOUT, "uid或者token为空，uid是：" + uid + ",token是：" + (TextUtils.isEmpty(token) ? token : "***") + "。");
                return;
            }

            // A plain ResponseListener with empty start and finish hooks, so logout shows no
            // loading dialog.
            apiClient.logout(context, uid, token, new ResponseListener<BindPhoneNumberResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, BindPhoneNumberResponse response) {
                    try {

                        if (response != null && response.getState().equals("1")) {

                            // The session is cleared and the event posted before loggedIn is
                            // reset.
                            clearUserSession();
                            Pair<BindPhoneNumberResponse> msg = new Pair<>("logout event", response);
                            eventBus.post(msg);
                            loggedIn = false;
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {

                    // No super call, as there is no dialog listener; the failure is only reported
                    // as ERROR_LOGOUT, and the user stays logged in.
                    reportError(ERROR_TYPE.ERROR_LOGOUT, error != null ? responseString + error.toString() : responseString);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * 请求礼包列表
     */
    public void getGiftList(Context context, final ResultCallback<List<AccountGiftListResponse.GiftData>> callback) {
        // The callback must be non-null, since both outcomes dereference it. With no current user
        // only an error event is posted and the callback is not called.
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();

            apiClient.getGiftList(context, uid, token, new ResponseListener<AccountGiftListResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, AccountGiftListResponse response) {
                    try {

                        if (response != null && response.getState().equals("1")) {
                            // The whole response is cached before the callback runs, so code
                            // reading the cache during the callback sees the new list.
                            accountStore.setGift(response);
                            callback.onSuccess(response.getData());
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {

                    // Failures go only to the callback; no error event is posted, unlike the
                    // account flows above.
                    callback.onFailure(responseString);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * 请求已领取的礼包列表
     */
    public void getReceivedGiftList(Context context, final ResultCallback<List<AccountReceivedGiftListResponse.GiftData>>
            callback) {
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();

            // Same shape as getGiftList, except that the received list is not cached.
            apiClient.getReceivedGiftList(context, uid, token, new ResponseListener<AccountReceivedGiftListResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, AccountReceivedGiftListResponse response) {
                    try {
                        if (response != null && response.getState().equals("1")) {
                            callback.onSuccess(response.getData());
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {

                    callback.onFailure(responseString);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * 领取礼包
     *
     * @param id        礼包id
     */
    public void receiveGift(Context context, int id, final ResultCallback<BaseResponse> callback) {
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();

            // The id is sent as its decimal string. Success calls back with null data, since the
            // response body carries nothing the caller needs.
            apiClient.receiveGift(context, uid, token, String.valueOf(id), new DialogResponseListener<BaseResponse>(new LoadingDialog(context,
                    "正在获取礼包列表")) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, BaseResponse response) {
                    try {
                        if (response != null && response.getState().equals("1")) {
                            callback.onSuccess(null);
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                    super.onFailure(statusCode, headers, responseString, error);
                    callback.onFailure(responseString);
                }
            });
        }
    }

    /**
     * 请求充值列表
     */
    public void getRechargeList(Context context, int page, final ResultCallback<RechargeListResponse.DataBeanX> callback) {
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            final String uid = user.getUid();
            String token = user.getToken();

            // The page number is passed unchanged; the callback receives the response's data
            // object for that page.
            apiClient.getRechargeList(context, uid, token, page, new ResponseListener<RechargeListResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, RechargeListResponse response) {
                    try {
                        if (response != null && response.getState().equals("1")) {
                            callback.onSuccess(response.getData());
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                    callback.onFailure(responseString);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * 请求消息列表
     *
     * @param type 类型
     * @param page 页码
     */
    public void getNotifyList(Context context, int type, int page,
                              final ResultCallback<AccountNotifyListResponse.DataBeanX> callback) {
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();

            // Type and page are passed unchanged to the request; this class does not check their
            // ranges.
            apiClient.getNotifyList(context, uid, token, type, page, new ResponseListener<AccountNotifyListResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, AccountNotifyListResponse response) {
                    try {
                        if (response != null && response.getState().equals("1")) {
                            callback.onSuccess(response.getData());
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        onFailure(1, null, e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                    callback.onFailure(responseString);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * 请求客服数据
     */
    public void getServiceData(Context context, final ResultCallback<AccountServiceDataResponse.DataBean> callback) {
        final UserData user = userStore.getCurrentUser();
        if (user == null) {
            reportError(null, "当前用户未登录或登录已失效，请重新登录");
        } else {
            String uid = user.getUid();
            String token = user.getToken();
            apiClient.getServiceData(context, uid, token, new ResponseListener<AccountServiceDataResponse>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, AccountServiceDataResponse response) {
                    try {
                        if (response != null && response.getState().equals("1")) {
                            // Stored with setVipService, a separate slot from the one
                            // refreshServiceData fills with setService, so the two results do not
                            // overwrite each other.
                            accountStore.setVipService(response.getData());
                            callback.onSuccess(response.getData());
                        } else {
                            onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                        }
                    } catch (Exception e) {
                        // A NullPointerException from a missing field or data is reported as the
                        // no-data text instead of the raw exception.
                        onFailure(1, null, e instanceof NullPointerException ? "无返回数据" : e.toString(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                    callback.onFailure(responseString);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * 单独获取客服数据，不需要登录信息
     */
    public void refreshServiceData(Context context, final ResultCallback<AccountServiceDataResponse.DataBean> callback) {

        // Needs no uid or token, so it works before login. The result is cached with setService
        // before the callback runs.
        apiClient.getUserServiceData(context, new ResponseListener<AccountServiceDataResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, AccountServiceDataResponse response) {
                try {
                    if (response != null && response.getState().equals("1")) {
                        accountStore.setService(response.getData());
                        callback.onSuccess(response.getData());
                    } else {
                        onFailure(response == null ? 1 : Integer.valueOf(response.getState()), null, response == null ? "无返回数据" : response.getMsg(), null);
                    }
                } catch (Exception e) {
                    onFailure(1, null, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Exception error) {
                callback.onFailure(responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 清除账户已登陆状态
     */
    private void clearUserSession() {
        // Expects a current user; logout only calls this after a state-"1" response, but it reads
        // the current user again at that time.
        UserData currentUser = userStore.getCurrentUser();
        // The token is nulled and saved before the current user is cleared, so the stored record
        // keeps its name and password but hasLoginToken no longer offers auto-login for it.
        currentUser.setToken(null);
        userStore.saveUser(currentUser);
        userStore.setCurrentUser(null);
    }


    /**
     * 保存用户名和密码
     */
    private void saveLoginUser(String username, String password, LoginResponse response) {

        // Looks the user up by the uid in the response, so one stored record per uid is reused
        // across logins.
        final LoginResponse.DataBean data = response.getData();
        String uid = data.getUid();

        UserData user = this.userStore.getUser(uid);
        // A new record takes the given username and password, which are null on auto-login. An
        // existing record keeps its username and changes its password only when a non-null one is
        // supplied.
        if (user == null){
            user = new UserData();
            user.setUserName(username);
            user.setUid(uid);
            user.setPwd(password);
        } else if (password != null) {
            // 已存在的账号用新密码登录时更新密码
            user.setPwd(password);
        }
        user.setToken(data.getToken());
        // Flags arrive as strings and only the exact value "true" sets them, so "True" or "1" read
        // as false. A null auth or phone value throws, and the caller's catch turns that into
        // failure code 1.
        user.setIsAuth(data.getAuth().equals("true"));
        user.setIsPhone(data.getPhone().equals("true"));
        user.setVip(data.isVip());
        //存储当前用户
        this.userStore.saveUser(user);
        // Saved first and then made current; later calls read uid and token from this current
        // user.
        this.userStore.setCurrentUser(user);

    }

    /**
     * 记录错误并发送错误事件
     */
    private void reportError(ERROR_TYPE type, String message) {

        // The three log lines frame each error so it stands out in the log.
        LogUtils.log("ERROR", "-------------ERROR------------");
        LogUtils.log("ERROR", "ERROR_TYPE is " + type + " message is " + message);
        LogUtils.log("ERROR", "-------------ERROR------------");

        ErrorEntity appErrorException = new ErrorEntity();
        appErrorException.setState("0");
        // Type may be null, since many callers report without one; listeners must allow for a null
        // error type.
        appErrorException.setErrorType(type);
        appErrorException.setErrorMsg(message);

        // Every failure reaches listeners as an "error event" whose entity has state "0", whether
        // or not the caller also receives a callback.
        Pair<ErrorEntity> msg = new Pair<>("error event", appErrorException);
        eventBus.post(msg);

    }

    public void showNotice(String json) {
        try {
            // Parsing with org.json throws the checked JSONException on bad input; the catch
            // passes it, and anything thrown by the dialog, to rethrow, so the method needs no
            // throws clause.
            JSONObject jsonObject = new JSONObject(json);
            viewManager.showMessageDialog(jsonObject);
        } catch (Throwable e) {
            // rethrow never returns; writing "throw" in front of it only tells the compiler this
            // path ends here.
            throw rethrow(e);
        }
    }

    // 不声明受检异常而直接抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and because generics are erased the
        // cast does nothing at run time. The original throwable, checked or not, is thrown
        // unchanged.
        throw (T) thrown;
    }
}
