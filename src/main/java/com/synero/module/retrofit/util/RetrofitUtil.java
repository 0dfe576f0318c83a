/*
 * Holds an OkHttpClient in a public static field, null until assigned.
 */
package com.synero.module.retrofit.util;

import okhttp3.OkHttpClient;

public class RetrofitUtil {
    public static OkHttpClient sOkHttpClient;
}
