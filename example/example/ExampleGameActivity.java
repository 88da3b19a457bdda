/*
 * Drives the SDK the way a game would. onCreate registers the activity with the SDK and starts
 * init with a single callback object, and each later lifecycle step passes the activity to the
 * matching SDK hook. The callback chains the flow: a successful onInit is what triggers login,
 * while login, logout and failure results are only printed. Every call goes through defaultSDK().
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.velvara.sdklibrary.ZalvaLiaSDK;
import com.velvara.sdklibrary.callback.SDKCallback;
import com.velvara.sdklibrary.entity.ErrorEntity;
import com.velvara.sdklibrary.entity.InitInfo;

/**
 * A game's part: it forwards its lifecycle to the SDK, inits it, and asks for login once init
 * has succeeded. Each result is printed.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity before init is requested, so the SDK sees the create step first.
        ZalvaLiaSDK.defaultSDK().onActivityCreate(this);
        ZalvaLiaSDK.defaultSDK().init(this, new SDKCallback() {
            @Override
            public void onInit(boolean success, InitInfo info) {
                // info is checked for null before game_id is read, so a null info prints
                // game_id=null instead of throwing.
                System.out.println("onInit " + success + " game_id=" + (info == null ? null : info.getGame_id()));
                if (success) {
                    // Login is requested only after a successful init, so a failed init never
                    // leads to login here. ExampleGameActivity.this is needed because a bare this
                    // would refer to the callback object.
                    ZalvaLiaSDK.defaultSDK().login(ExampleGameActivity.this);
                }
            }

            @Override
            public void onLogin(boolean success, String uid, String token) {
                System.out.println("onLogin " + success + " uid=" + uid + " token=" + token);
            }

            @Override
            public void onLogout(boolean success) {
                System.out.println("onLogout " + success);
            }

            @Override
            public void onFailed(ErrorEntity.ERROR_TYPE type, String msg) {
                System.out.println("onFailed " + type + " " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZalvaLiaSDK.defaultSDK().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        ZalvaLiaSDK.defaultSDK().onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        ZalvaLiaSDK.defaultSDK().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ZalvaLiaSDK.defaultSDK().onActivityDestroyed(this);
        super.onDestroy();
    }
}
