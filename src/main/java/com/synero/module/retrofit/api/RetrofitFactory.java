/*
 * Builds a fresh OkHttpClient and Retrofit service on every call, with no interceptors added.
 * Bodies go through Gson, and RxJava2 calls subscribe on the io scheduler.
 */
package com.synero.module.retrofit.api;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 上传用的 Retrofit，参数和签名由调用方自己加
 */
public class RetrofitFactory {

    public static <T> T getRetrofitUpload(String baseUrl, Class<T> service) {
        // Connecting gives up after 15 seconds, while reads and writes each allow 120 seconds, so
        // a slow transfer is not cut off at the connect limit.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl(baseUrl)
                .build()
                .create(service);
    }
}
