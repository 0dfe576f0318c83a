/*
 * Gives each install a persistent id, kept in private SharedPreferences and created on the first
 * request.
 */
package com.synero.module.mainapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * 唯一id生成策略（工具类）
 */
public class Util {
    private final static String SP_NAME = "PLDroidMediaStreamingDemo";
    private final static String KEY_USER_ID = "com.chinacici.rmtool";

    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_USER_ID, "");
        // An empty string means no id has been saved yet; a new one is generated here and reused
        // on later calls.
        if ("".equals(id)) {
            id = userId();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_USER_ID, id);
            editor.apply();
        }
        return id;
    }

    private static String userId() {
        Random random = new Random();
        // Joins the current millis with a random number from 0 to 998, e.g. 123456 and 7 give
        // 1234567.
        return "" + System.currentTimeMillis() + random.nextInt(999);
    }

}
