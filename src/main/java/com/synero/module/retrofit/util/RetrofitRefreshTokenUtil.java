/*
 * Holds an OkHttpClient in a public static field that stays null until something assigns it.
 */
package com.synero.module.retrofit.util;

import okhttp3.OkHttpClient;

public class RetrofitRefreshTokenUtil {
    public static OkHttpClient sOkHttpClient;
}
