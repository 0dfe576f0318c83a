/*
 * Holds one process-wide Retrofit setup as an enum singleton. The constructor reads the base URL
 * from AppCenter under key "App" and builds the OkHttp client and Retrofit once, and getService
 * hands out cached API proxies created from that Retrofit.
 */
package com.synero.module.retrofit2;

import com.synero.module.framework.utils.AppCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public enum HttpFactory {
    INSTANCE;

    public final static String ACCESS_TOKEN = "access_token";
    private Retrofit retrofit;
    private String hostName;
    private OkHttpClient httpClient;

    /**
     * Proxies are keyed by the interface's canonical name, so each interface is created only once.
     */
    private Map<String, IBaseService> mServices = new HashMap<>();

    HttpFactory() {
        hostName = AppCenter.INSTANCE.getHostConfigWithKey("App");
        retrofit = createRetrofit();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Each call builds a new client and overwrites httpClient, but only the constructor stores the
     * returned Retrofit in the field.
     */
    public Retrofit createRetrofit() {

        // RetrofitUrlManager wraps the builder so base URLs can be switched at runtime.
        OkHttpClient.
                Builder builder = RetrofitUrlManager.getInstance().with(new
                OkHttpClient.Builder());

        // Application interceptors run in the order added: ParamsInterceptor before
        // TokenInterceptor.
        builder.connectTimeout(15L, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(new TokenInterceptor());
        httpClient = builder.build();
        // The default scheduler makes returned Observables subscribe on io unless the caller sets
        // another.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .baseUrl(hostName) //必填
                .build();
        return retrofit;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    @SuppressWarnings("unchecked")
    public <T extends IBaseService> T getService(Class<T> service) {

        T t = (T) mServices.get(service.getCanonicalName());
        if (t == null) {
            try {
                t = retrofit.create(service);
                mServices.put(service.getCanonicalName(), t);
            } catch (Exception e) {
                throw new IllegalStateException("Failed to create service " + service.getCanonicalName(), e);
            }
        }
        return t;
    }
}
