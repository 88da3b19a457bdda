/*
 * Acts as the game-facing facade of the SDK. init wires up the platform operator, event
 * dispatcher, view manager and user cache; each public call then becomes a named operation sent to
 * SdkManager. Results come back as keyed events through EventDispatcher to the events handler,
 * which turns them into SDKCallback calls and analytics records. Activity lifecycle calls
 * forwarded from CWApplicationManager keep AppManager's activity list and the static current
 * context up to date. init must run before login, pay, submitRoleData, logout or showFloatMenu,
 * because only init sets mPlatform.
 */
package com.velvara.sdklibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.velvara.sdklibrary.api.SdkManager;
import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.callback.SDKCallback;
import com.velvara.sdklibrary.callback.SimpleCallback;
import com.velvara.sdklibrary.entity.ErrorEntity;
import com.velvara.sdklibrary.entity.InitInfo;
import com.velvara.sdklibrary.entity.pay.PayInfo;
import com.velvara.sdklibrary.entity.role.SubmitRoleData;
import com.velvara.sdklibrary.entity.userData.UserData;
import com.velvara.sdklibrary.util.pair.EventDispatcher;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.http.response.BaseResponse;
import com.velvara.sdklibrary.http.response.LoginResponse;
import com.velvara.sdklibrary.service.CWSocketService;
import com.velvara.sdklibrary.util.ParamMap;
import com.velvara.sdklibrary.view.AppManager;
import com.ss.android.common.lib.EventUtils;

public class ZalvaLiaSDK {
    private static volatile ZalvaLiaSDK mGameSDK;
    /**
     * Receives all results. It is set by init or registerCallBack and cleared by
     * unRegisterCallBack, after which events are dropped.
     */
    private SDKCallback mCallback;
    /**
     * The last resumed activity, cleared when that same activity pauses. It is static so
     * getCurrentContext works without the instance.
     */
    private static Context mCurrentContext;

    private SdkManager mPlatform;
    private EventDispatcher mEventManager;
    private AppManager mViewManager;
    private UserDataManager mUserDataManager;
    private UserData mLastUser;


    /**
     * Registered with EventDispatcher under this class's simple name in init. Every event value is
     * cast to BaseResponse first, so each sender must supply a BaseResponse subtype or null.
     */
    private SimpleCallback events = new SimpleCallback() {
        @Override
        public void onResult(Pair event) {
            if (mCallback == null) return;
            BaseResponse value = (BaseResponse) event.getValue();
            switch (event.getKey()) {
                case "init finish":
                    InitInfo info = (InitInfo) value;
                    // A state of "1" reports success with the InitInfo; any other state reports
                    // failure with no info.
                    if (value.getState().equals("1")) {
                        mCallback.onInit(true,info);
                    } else {
                        mCallback.onInit(false,null);
                    }
                    break;
                case "login event":
                    LoginResponse.DataBean data = ((LoginResponse) value).getData();
                    // A null data bean marks a failed login. On success, the socket service is
                    // started with the server's socket_ip before the game is told.
                    if (data != null) {
                        String id = data.getUid();
                        String token = data.getCode();
                        startSocketService(getCurrentContext(),data.getSocket_ip());
                        EventUtils.setLogin(id, true);
                        mCallback.onLogin(true, id, token);
                    } else {
                        EventUtils.setLogin("", false);
                        mCallback.onLogin(false, null, null);
                    }
                    break;
                // Registration ends the same way as login, through onLogin, but records a register
                // analytics event and starts no socket service.
                case "register event":
                    LoginResponse.DataBean dataBean = ((LoginResponse) value).getData();
                    if (dataBean != null) {
                        String id = dataBean.getUid();
                        String token = dataBean.getCode();
                        EventUtils.setRegister(id, true);
                        mCallback.onLogin(true, id, token);
                    } else {
                        EventUtils.setRegister("", false);
                        mCallback.onLogin(false, null, null);
                    }
                    break;
                // Reports through onLogin like the cases above, without analytics or a socket
                // service.
                case "mobile login event":
                    LoginResponse.DataBean mobileAuthBean = ((LoginResponse) value).getData();
                    if (mobileAuthBean != null) {
                        String id = mobileAuthBean.getUid();
                        String token = mobileAuthBean.getCode();
                        mCallback.onLogin(true, id, token);
                    } else {
                        mCallback.onLogin(false, null, null);
                    }
                    break;
                case "logout event":
                    // Any non-null value counts as a successful logout.
                    mCallback.onLogout(value!=null);
                    break;
                case "error event":
                    ErrorEntity res = (ErrorEntity)value;
                    // Each listed type shows its own toast (none for ERROR_CONTEXT), reports once
                    // and returns. A typed error that is not listed, such as ERROR_TIPS, shows no
                    // toast and reaches the final onFailed with its own type.
                    if(res != null && res.getErrorType() != null){
                        switch (res.getErrorType()){
                            case ERROR_INIT:
                                Toast.makeText(getCurrentContext(), "初始化失败,请重启游戏再次尝试", Toast.LENGTH_SHORT).show();
                                Log.d("VELVARA","初始化失败");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_INIT,res.getErrorMsg());
                                return;
                            case ERROR_LOGIN:
                                Toast.makeText(getCurrentContext(), res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                Log.d("VELVARA","登录失败");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_LOGIN,res.getErrorMsg());
                                return;
                            case ERROR_PAY:
                                Toast.makeText(getCurrentContext(), res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                Log.d("VELVARA","支付出错");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_PAY,res.getErrorMsg());
                                return;
                            case ERROR_LOGOUT:
                                Toast.makeText(getCurrentContext(), "注销失败，请重新尝试", Toast.LENGTH_SHORT).show();
                                Log.d("VELVARA","注销失败");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_LOGOUT,res.getErrorMsg());
                                return;
                            case ERROR_CONTEXT:
                                Log.d("VELVARA", "环境变量出错，请检查生命周期回调等");
                                mCallback.onFailed(ErrorEntity.ERROR_TYPE.ERROR_CONTEXT,res.getErrorMsg());
                                return;
                        }
                    }else{
                        // Untyped or null errors get a toast here before being reported below.
                        Toast.makeText(getCurrentContext(), res==null?"":res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // Typed errors handled above have returned. Errors with no type are passed on
                    // as ERROR_TIPS. A null error gets an empty message.
                    mCallback.onFailed(res!=null && res.getErrorType()!=null?res.getErrorType(): ErrorEntity.ERROR_TYPE.ERROR_TIPS,res==null?"":res.getErrorMsg());
                    break;
                case "pay result event":
                    break;
                case "share result event":

                    break;
            }
        }
    };

    /**
     * Double-checked locking on the volatile field creates one shared instance.
     */
    public static ZalvaLiaSDK defaultSDK(){
        if (mGameSDK==null) {
            synchronized(ZalvaLiaSDK.class){
                if(mGameSDK == null){
                    mGameSDK = new ZalvaLiaSDK();
                }
            }
        }
        return mGameSDK;
    }

    private ZalvaLiaSDK(){
    }

    public void registerCallBack(SDKCallback callback){
        mCallback = callback;
    }
    public void unRegisterCallBack(){
        mCallback = null;
    }

    public void login(Context context) {
        mPlatform.operate(context, "operate_login", null);
    }

    public void pay(Context context,PayInfo info) {
        ParamMap paramMap = new ParamMap();
        // The signed-in user's uid, when known, overwrites the uid in info before it is sent;
        // otherwise info keeps its own.
        if (mUserDataManager != null && mUserDataManager.getCurrentUser()!=null && mUserDataManager.getCurrentUser().getUid() != null) {
            info.setUid(mUserDataManager.getCurrentUser().getUid());
        }
        paramMap.put("operate_pay", info);
        mPlatform.operate(context, "operate_pay", paramMap);


        // total_fee is parsed as an integer and divided by 100 with truncation, so "1999" gives 19
        // in both the item name and the amount. The purchase is recorded when the request is
        // handed over, not when a pay result arrives.
        EventUtils.setPurchase("yuanbao",
                "商品" + Integer.parseInt(info.getTotal_fee()) / 100 + "元礼包"
                , info.getCp_order_num()
                , 1
                , "null"
                , "RMB"
                , true
                , Integer.parseInt(info.getTotal_fee()) / 100);
    }

    public void submitRoleData(Context context,SubmitRoleData roleInfo) {
        ParamMap paramMap = new ParamMap();
        // As in pay, a known current uid replaces the one on roleInfo.
        if (mUserDataManager != null && mUserDataManager.getCurrentUser()!=null && mUserDataManager.getCurrentUser().getUid() != null) {
            roleInfo.setUid(mUserDataManager.getCurrentUser().getUid());
        }
        paramMap.put("operate_submit", roleInfo);

        mPlatform.operate(context, "operate_submit", paramMap);
        // role_level must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException after the submit has already been sent.
        EventUtils.setUpdateLevel(Integer.parseInt(roleInfo.getRole_level()));

    }

    public void logout(Context context) {
        mPlatform.operate(context, "operate_logout", null);
    }

    public void init(Context context,SDKCallback callback) {
        mCallback = callback;
        mViewManager = AppManager.getInstance((Application) context.getApplicationContext());
        mPlatform = SdkManager.getInstance(context);
        mEventManager = EventDispatcher.getInstance();
        mUserDataManager = UserDataManager.getInstance(context);
        // The handler is registered before the init operation is sent, so any event that operation
        // produces finds it in place.
        mEventManager.register(ZalvaLiaSDK.class.getSimpleName(),events);

        mPlatform.operate(context, "operate_init", null);
    }

    public void showFloatMenu(Context context){
        ParamMap paramMap = new ParamMap();
        paramMap.put("operate_float", true);
        mPlatform.operate(context, "operate_float", paramMap);
    }

    /**
     * Lifecycle calls may arrive before init, so each one creates the AppManager on demand. The
     * context must be an Activity whose application context is an Application, or the casts fail.
     */
    public void onActivityCreate(Context activity) {
        if (mViewManager == null) {
            mViewManager = AppManager.getInstance((Application) activity.getApplicationContext());
        }
        mViewManager.addActivity((Activity) activity);
    }

    /**
     * Makes this activity the current context used for toasts and for the socket service started
     * on login.
     */
    public void onActivityResumed(Context activity) {
        mCurrentContext = activity;
        if (mViewManager == null) {
            mViewManager = AppManager.getInstance((Application) activity.getApplicationContext());
        }
        mViewManager.setCurrentActivity((Activity) activity);
    }


    /**
     * The resumed activity, or the application while none is resumed.
     */
    public static Context getCurrentContext() {
        return mCurrentContext != null ? mCurrentContext : CWApplicationManager.getCWApplication();
    }

    /**
     * Lets callers set the current context directly; the next pause of that same object clears it
     * again.
     */
    public void setCurrentContext(Context context) {
        mCurrentContext = context;
    }

    public void onActivityPaused(Context activity) {
        // Clears only when the pausing activity is the current one, so a context that another
        // activity set by resuming first is not lost.
        if(mCurrentContext == activity) {
            mCurrentContext = null;

            if (mViewManager == null) {
                mViewManager = AppManager.getInstance((Application) activity.getApplicationContext());
            }

            mViewManager.setCurrentActivity(null);
        }
    }

    public void onActivityStopped(Context activity) {

    }
    /**
     * Removes the activity from AppManager. The current context is not touched here because
     * pausing has already cleared it.
     */
    public void onActivityDestroyed(Context activity) {

        if (mViewManager == null) {
            mViewManager = AppManager.getInstance((Application) activity.getApplicationContext());
        }
        mViewManager.removeActivity((Activity) activity);
    }

    /**
     * Starts CWSocketService through the application context, passing the server-given address as
     * the targetHostAndPort extra.
     */
    private void startSocketService(Context context,String ip){
        Intent intent = new Intent(context, CWSocketService.class);
        intent.putExtra("targetHostAndPort",ip);
        context.getApplicationContext().startService(intent);
    }

}
