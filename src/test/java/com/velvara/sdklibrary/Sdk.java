/*
 * Gives every test a fresh install and lets it drive the SDK as a game and a player would. reset
 * deletes the saved files and calls restart, which nulls each listed singleton as a new process
 * would; game, initialisedGame, signedInGame and signIn build on one another in that order. The
 * view helpers look up ids by name through ResourceUtils, search only shown views and idle the
 * main looper after a click. await alternates idling with short sleeps so replies from other
 * threads can land, and Recorder turns each SDKCallback into one line of text that tests match.
 */
package com.velvara.sdklibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.EditText;

import com.velvara.sdklibrary.util2.DeviceUtils;
import com.velvara.sdklibrary.util2.ResourceUtils;
import com.velvara.sdklibrary.view.activity.LoginActivity;
import com.velvara.sdklibrary.view.floatMenu.FloatView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

import com.velvara.sdklibrary.callback.SDKCallback;
import com.velvara.sdklibrary.entity.ErrorEntity;
import com.velvara.sdklibrary.entity.InitInfo;

/**
 * Test helpers: a fresh SDK for each test, waiting for replies, and a callback that records.
 */
public class Sdk {

    /**
     * restart nulls the self-typed static fields of these classes; a singleton not listed here
     * keeps its state from one test into the next.
     */
    private static final String[] SINGLETONS = {
            "com.velvara.sdklibrary.ZalvaLiaSDK", "com.velvara.sdklibrary.api.SdkManager",
            "com.velvara.sdklibrary.api.SdkApiImpl", "com.velvara.sdklibrary.cache.UserDataManager",
            "com.velvara.sdklibrary.cache.CacheManager", "com.velvara.sdklibrary.cache.MessageManager",
            "com.velvara.sdklibrary.view.AppManager", "com.velvara.sdklibrary.util.pair.EventDispatcher",
            "com.velvara.sdklibrary.notify.db.NotifyDao", "com.velvara.sdklibrary.view.contentView.router.ContentViewRouter",
            "com.velvara.sdklibrary.view.contentView.AccountGiftContentView",
            "com.velvara.sdklibrary.view.contentView.AccountServiceContentView"};

    /** A fresh install: no saved files, no SDK state. */
    public static void reset() throws Exception {
        // Deletes the SDK's folder under the storage root, where active.json and downloads are
        // kept, then forgets the singletons.
        deleteTree(new File(DeviceUtils.getStorageRoot(), "ZALVALIA"));
        restart();
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. listFiles returns null for plain files and missing paths, which ends the
     * recursion, and failed deletes are ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Forgets every SDK singleton, as a new process would. */
    public static void restart() throws Exception {
        // Class.forName loads and initialises the class if needed. Only static fields whose type
        // is exactly the class itself are cleared, such as a static ZalvaLiaSDK instance; static
        // fields of any other type keep their values.
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * A game activity; the game's Application has registered CWApplicationManager, which forwards
     * every activity's lifecycle to the SDK.
     */
    public static Activity game() {
        // Registers the lifecycle forwarding before the activity is built, so this activity's own
        // creation reaches the SDK.
        CWApplicationManager.instance().onCreate(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A game that has initialised the SDK. */
    public static Activity initialisedGame(Recorder recorder) throws Exception {
        Activity game = game();
        ZalvaLiaSDK.defaultSDK().init(game, recorder);
        // The init line is cleared, so a test sees only the callbacks from its own steps.
        await(() -> recorder.lines.contains("init true 1001"));
        recorder.lines.clear();
        return game;
    }

    /** A game whose player has signed in through the login screen with a new account. */
    public static Activity signedInGame(SdkServer server, Recorder recorder, String name, boolean vip) throws Exception {
        Activity game = initialisedGame(recorder);
        signIn(game, server, recorder, name, vip);
        return game;
    }

    /** The player signs in through the login screen with a new account. */
    public static void signIn(Activity game, SdkServer server, Recorder recorder, String name, boolean vip) throws Exception {
        // hashCode % 100000000 keeps at most eight digits and may be negative, so abs follows. For
        // example, a hashCode of -123456789 gives 139 + 23456789 = 13923456789; smaller remainders
        // give shorter numbers, with no zero padding.
        signIn(game, server, recorder, name, "139" + Math.abs(name.hashCode() % 100000000), vip);
    }

    /** As signIn, with the phone the account has bound (null: none). */
    public static void signIn(Activity game, SdkServer server, Recorder recorder, String name, String phone, boolean vip) throws Exception {
        // The password is "pass" plus the name, the same one typed below.
        server.addAccount(name, "pass" + name, phone, vip);
        ZalvaLiaSDK.defaultSDK().login(game);
        View screen = startNext(LoginActivity.class).getWindow().getDecorView();
        // The first tvw_login click opens the account form, and the second submits it.
        click(screen, "tvw_login");
        type(screen, "edt_username", name);
        type(screen, "et_login_password", "pass" + name);
        click(screen, "tvw_login");
        await(() -> recorder.lines.stream().anyMatch(l -> l.startsWith("login true")));
        // Only the login line is awaited and then cleared, so the caller starts with an empty
        // recorder.
        recorder.lines.clear();
    }

    /** Starts the activity the SDK asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> type) {
        // getNextStartedActivity consumes the intent. Robolectric does not start the activity
        // itself, so it is built here from the same intent, which keeps its extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The float ball on the activity's window, or null. */
    public static FloatView floatView(Activity activity) {
        WindowManagerImpl windowManager = (WindowManagerImpl) activity.getSystemService(Context.WINDOW_SERVICE);
        // Searches the views added to this window manager and returns the first FloatView; a ball
        // set to GONE is still found, and null means none was added.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }

    /** Clicks the view with this id name inside root. */
    public static void click(View root, String idName) {
        View view = find(root, idName);
        // performClick returns false when the view has no click listener; the idle then runs
        // whatever the click posted.
        if (!view.performClick()) {
            throw new AssertionError(idName + " has no click listener");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view with this id name inside root (hidden fragments may hold the same ids). */
    public static <T extends View> T find(View root, String idName) {
        // The id is resolved by name at run time, so a name missing from the resources gives no
        // match and the lookup fails.
        T view = shown(root, ResourceUtils.getResourceId(root.getContext(), "id", idName));
        if (view == null) {
            throw new AssertionError("no shown view " + idName);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(View root, String idName, String text) {
        EditText edit = find(root, idName);
        // Sets the text directly without key events, so only text watchers and later reads see it.
        edit.setText(text);
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A 20 s deadline measured with nanoTime. Each round idles the main looper before testing
        // the condition, so callbacks already posted count, then sleeps 10 ms to give other
        // threads time.
        long end = System.nanoTime() + 20_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Records every callback as one line. */
    public static class Recorder implements SDKCallback {
        /**
         * Tests clear the list between phases and match entries by their text.
         */
        public final List<String> lines = new ArrayList<>();

        @Override
        public void onInit(boolean success, InitInfo info) {
            // A null info prints "null"; a successful init for game 1001 gives "init true 1001".
            lines.add("init " + success + " " + (info == null ? null : info.getGame_id()));
        }

        @Override
        public void onLogin(boolean success, String uid, String token) {
            lines.add("login " + success + " " + uid + " " + token);
        }

        @Override
        public void onLogout(boolean success) {
            lines.add("logout " + success);
        }

        @Override
        public void onFailed(ErrorEntity.ERROR_TYPE type, String msg) {
            // Gives lines such as "failed ERROR_LOGOUT " followed by the message, which tests
            // match with startsWith.
            lines.add("failed " + type + " " + msg);
        }
    }
}
