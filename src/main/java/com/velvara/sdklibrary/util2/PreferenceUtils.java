/*
 * Stores and reads single values in one private SharedPreferences file. The typed editor method or
 * getter is chosen from the runtime class of the value or default passed in. Only Integer, Long,
 * Float, Boolean and String are handled; any other type, including null, throws
 * IllegalArgumentException.
 */
package com.velvara.sdklibrary.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * 保存数据
     */
    public static void putPreference(Context context, String key, Object obj) {
        SharedPreferences preferences =
                context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof String) {
            editor.putString(key, String.valueOf(obj));
        } else {
            throw new IllegalArgumentException("不能存储这种类型");
        }

        // commit writes synchronously on the calling thread, and its boolean result is not
        // returned to the caller.
        editor.commit();
    }

    /**
     * 获取数据
     */
    public static Object getPreference(Context context, String key, Object defaultObj) {
        SharedPreferences preferences =
                context.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        // The default picks the getter, so it must have the type the key was stored with.
        // SharedPreferences throws ClassCastException when the stored type differs, for example a
        // key saved as an Integer but read with a Long default.
        if (defaultObj instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObj);
        } else if (defaultObj instanceof Long) {
            return preferences.getLong(key, (Long) defaultObj);
        } else if (defaultObj instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObj);
        } else if (defaultObj instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObj);
        } else if (defaultObj instanceof String) {
            return preferences.getString(key, String.valueOf(defaultObj));
        } else {
            throw new IllegalArgumentException("不能得到这种类型");
        }
    }
}
