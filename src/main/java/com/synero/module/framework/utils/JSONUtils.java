/*
 * Wraps one shared Gson instance to write objects as JSON and read JSON back, turning empty input
 * and syntax errors into null instead of exceptions.
 */
package com.synero.module.framework.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JSONUtils {
    private static final String TAG = "JSONUtils";
    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 空串或格式错误返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Only JsonSyntaxException is caught; the JSON text "null" also yields null.
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtils.e(TAG, "fromJson error", e);
            return null;
        }
    }

    /**
     * Type overload for generic targets, such as a TypeToken for HashMap<String, Object>, which a
     * Class cannot express.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtils.e(TAG, "fromJson error", e);
            return null;
        }
    }
}
