/*
 * Reads and writes single typed values in one private SharedPreferences file named by
 * BaseAppConfig.APP_PREFERENCE_NAME; every method opens it through getPreferences, so all keys
 * share that file.
 */
package com.velviro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velviro.common.config.BaseAppConfig;

/**
 * SharedPreferences 存取（文件名 BaseAppConfig.APP_PREFERENCE_NAME）
 */
public class PreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(BaseAppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the value reached storage, and each put
        // method passes that result back; the calling thread waits for the write.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // Reading a key that was stored as a different type throws ClassCastException instead of
        // returning the default.
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return getPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
