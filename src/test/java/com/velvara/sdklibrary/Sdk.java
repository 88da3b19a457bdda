package com.velvara.sdklibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.velvara.sdklibrary.callback.SDKCallback;
import com.velvara.sdklibrary.entity.ErrorEntity;
import com.velvara.sdklibrary.entity.InitInfo;

/**
 * Test helpers: a fresh SDK for each test, waiting for replies, and a callback that records.
 */
public class Sdk {

    private static final String[] SINGLETONS = {
            "com.velvara.sdklibrary.ZalvaLiaSDK", "com.velvara.sdklibrary.api.SdkManager",
            "com.velvara.sdklibrary.api.SdkApiImpl", "com.velvara.sdklibrary.cache.UserDataManager",
            "com.velvara.sdklibrary.cache.CacheManager", "com.velvara.sdklibrary.cache.MessageManager",
            "com.velvara.sdklibrary.view.AppManager", "com.velvara.sdklibrary.util.pair.EventDispatcher"};

    /** Forgets every SDK singleton, as a new process would. */
    public static void reset() throws Exception {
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

    /** A game activity that forwards its lifecycle to the SDK, as a game must. */
    public static Activity game() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ZalvaLiaSDK.defaultSDK().onActivityCreate(game);
        ZalvaLiaSDK.defaultSDK().onActivityResumed(game);
        return game;
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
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
        public final List<String> lines = new ArrayList<>();

        @Override
        public void onInit(boolean success, InitInfo info) {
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
            lines.add("failed " + type + " " + msg);
        }
    }
}
