/*
 * Process-wide singleton that tracks the SDK's activities and dialogs and reacts to account events
 * from the event bus. Activity lifecycle code is expected to call addActivity, removeActivity and
 * setCurrentActivity. The login and register handlers use the last added activity as host for the
 * float view, the welcome toast and the identity dialog, so the list must not be empty when they
 * run. Logout dismisses the account dialog, hides the float view and reopens LoginActivity unless
 * gameInfo.json marks the game as H5. Failures to start an activity go back onto the bus as "error
 * event" pairs.
 */
package com.velvara.sdklibrary.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.velvara.sdklibrary.cache.UserDataManager;
import com.velvara.sdklibrary.callback.SimpleCallback;
import com.velvara.sdklibrary.entity.ErrorEntity;
import com.velvara.sdklibrary.util.pair.EventDispatcher;
import com.velvara.sdklibrary.util.pair.Pair;
import com.velvara.sdklibrary.util2.AppUtils;
import com.velvara.sdklibrary.util2.LogUtils;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.base.BaseDialog;
import com.velvara.sdklibrary.view.dialog.AccountDialog;
import com.velvara.sdklibrary.view.dialog.GameNotificationDialog;
import com.velvara.sdklibrary.view.dialog.IdentifyVerifyDialog;
import com.velvara.sdklibrary.view.floatMenu.FloatView;
import com.velvara.sdklibrary.widget.LoginWelcomeToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {
  protected final String tag = getClass().getSimpleName();
  /**
   * Kept in the order of addition, and the last element is treated as the top activity.
   */
  public List<Activity> activities = new ArrayList<>();
  private volatile static AppManager instance;
  private UserDataManager userDataStore;
  private Application application;
  private Activity currentActivity;
  private FloatView floatView;
  /**
   * Keyed by the dialog's class simple name, so there is at most one entry per dialog class and a
   * later addDialog replaces the earlier one.
   */
  private HashMap<String, BaseDialog> dialogs = new HashMap<>();
  private EventDispatcher eventBus = EventDispatcher.getInstance();

  /**
   * Registers under the name "AppManager"; getInstance makes sure this happens once per process.
   */
  public AppManager(Application application) {
    userDataStore = UserDataManager.getInstance(application);
    this.application = application;
    eventBus.register(getClass().getSimpleName(), new SimpleCallback() {
      @Override public void onResult(Pair pair) {
        switch (pair.getKey()) {
          //登录成功后关闭登录页面 显示浮窗
          case "login event":
            killActivity(LoginActivity.class);
            showFloatView();
            showLoginNotice();
            showAuthDialog();
            break;
          //手机号登录
          case "mobile login event":
            killActivity(LoginActivity.class);
            showFloatView();
            showLoginNotice();
            break;
          //注册成功后 关闭登录页面 显示浮窗
          case "register event":
            killActivity(LoginActivity.class);
            showFloatView();
            showLoginNotice();
            showAuthDialog();
            break;
          //收到登出通知 重新显示登录界面
          case "logout event":
            //切换账号会dismiss对话框
            dismissDialog(AccountDialog.class);
            hideFloatView();
            // Defaults to false, so a JSON error (bad file or missing "isH5" key) still brings the
            // login screen back.
            boolean isH5 = false;
            try {
              String app = AppUtils.readAssetFile("gameInfo.json", application);
              isH5 = new JSONObject(app).getBoolean("isH5");
            } catch (JSONException ignore) {
            }
            if (!isH5) startActivityClass(LoginActivity.class);
            break;
          //收到显示浮窗通知 重新显示浮窗
          case "show float":
            showFloatView();
            break;
        }
      }
    });
  }

  /**
   * Double-checked locking on the volatile field; the Application passed after the first call is
   * ignored.
   */
  public static AppManager getInstance(Application application) {
    if (instance == null) {
      synchronized (AppManager.class) {
        if (instance == null) instance = new AppManager(application);
      }
    }
    return instance;
  }

  private void showAuthDialog() {
    if (userDataStore.getCurrentUser() != null) {
      // The dialog is shown only to a current user who is neither phone-bound nor verified.
      if (!userDataStore.getCurrentUser().getIsPhone() && !userDataStore.getCurrentUser().getIsAuth()) {
        new IdentifyVerifyDialog(activities.get(activities.size() - 1)).show();
      }
    }
  }

  //显示浮窗
  public void showFloatView() {
    // Created once, bound to the top activity at that moment; later calls only show it again.
    if (floatView == null) {
      floatView = new FloatView(activities.get(activities.size() - 1));
    }
    floatView.show();
  }

  //欢迎
  private void showLoginNotice() {
    new LoginWelcomeToast(activities.get(activities.size() - 1)).show();
  }

  public void hideFloatView() {
    if (floatView != null) floatView.setVisibility(View.GONE);
  }

  public void addDialog(BaseDialog baseDialog) {
    dialogs.put(baseDialog.getClass().getSimpleName(), baseDialog);
  }

  public void showDialog(BaseDialog baseDialog) {
    baseDialog.show();
  }

  public void dismissDialog(Class dialog) {
    // The lookup uses the class's simple name, matching the key addDialog stores.
    BaseDialog baseDialog = dialogs.get(dialog.getSimpleName());
    if (baseDialog != null) {
      baseDialog.dismiss();
      dialogs.remove(dialog.getSimpleName());
    }
  }

  //账户中心关闭后清除已登记的对话框
  public void clear() {
    dialogs.clear();
  }

  public void startActivity(Intent intent) {
    if (application == null) {
      postError(ErrorEntity.ERROR_TYPE.ERROR_CONTEXT, "application为空，请检查生命周期回调，或者Application 设置");
    } else if (getCurrentActivity() == null) {
      LogUtils.e(tag, "mCurrentActivity == null when startActivity(Intent)");
      // Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      application.startActivity(intent);
    } else {
      getCurrentActivity().startActivity(intent);
    }
  }

  public void startActivityClass(Class clazz) {
    if (application == null) {
      postError(ErrorEntity.ERROR_TYPE.ERROR_CONTEXT, "application为空，请检查生命周期回调，或者Application 设置");
    } else {
      startActivity(new Intent(application, clazz));
    }
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void addActivity(Activity activity) {
    if (activities == null) {
      activities = new LinkedList<>();
    }
    // Duplicate adds are ignored, so an activity appears at most once.
    synchronized (AppManager.class) {
      if (!activities.contains(activity)) {
        activities.add(activity);
      }
    }
  }

  public void removeActivity(Activity activity) {
    if (activities == null) {
      LogUtils.e(tag, "mActivityList == null when removeActivity(Activity)");
      return;
    }
    synchronized (AppManager.class) {
      if (activities.contains(activity)) {
        activities.remove(activity);
      }
    }
  }

  public void killActivity(Class<?> clazz) {
    if (activities == null) {
      LogUtils.e(tag, "mActivityList == null when killActivity");
      return;
    }
    // Only the first matching activity is finished. Returning right after removeActivity also
    // avoids changing the list while the for-each iterator is still walking it.
    for (Activity activity : activities) {
      if (activity.getClass().equals(clazz)) {
        activity.finish();
        removeActivity(activity);
        return;
      }
    }
  }

  private void postError(ErrorEntity.ERROR_TYPE errorType, String errorMsg) {
    LogUtils.e("ERROR", "-------------ERROR------------");
    LogUtils.e("ERROR", "ERROR_TYPE is " + errorType + " message is " + errorMsg);
    LogUtils.e("ERROR", "-------------ERROR------------");
    ErrorEntity errorEntity = new ErrorEntity();
    // State "0" marks the entity as a failure for listeners of "error event".
    errorEntity.setState("0");
    errorEntity.setErrorType(errorType);
    errorEntity.setErrorMsg(errorMsg);
    Pair pair = new Pair<>("error event", errorEntity);
    eventBus.post(pair);
  }

  /**
   * Runs on the current activity's UI thread; a missing "title" or "content" becomes an empty
   * string through optString.
   */
  public void showMessageDialog(final JSONObject json) {
    currentActivity.runOnUiThread(new Runnable() {
      @Override public void run() {
        GameNotificationDialog notificationDialog = new GameNotificationDialog(currentActivity);
        notificationDialog.setTitle(json.optString("title"));
        notificationDialog.setContent(json.optString("content"));
        notificationDialog.show();
      }
    });
  }
}
