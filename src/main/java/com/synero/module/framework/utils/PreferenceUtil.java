/*
 * Stores strings, booleans and ints in one private SharedPreferences file named palau_preference,
 * always reached through the application context.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置存储，getString 取不到时返回 ""
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "palau_preference";

    private static SharedPreferences sp(Context context) {
        // Going through the application context means the same file is reached whatever Context
        // the caller passes.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk asynchronously, so a following get
        // already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, the same as a stored 0.
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
