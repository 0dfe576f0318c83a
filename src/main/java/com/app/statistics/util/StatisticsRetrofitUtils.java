/*
 * Holds one lazily built Retrofit service for the statistics API and rebuilds it whenever
 * StatisticsConfig.baseUrl differs from the URL it was built with. Its OkHttp interceptor stamps
 * each outgoing request with the app id, a nonce from SignUtil, a rising sequence number and a
 * timestamp in seconds. It then signs the stamped request and adds the result as a further header.
 */
package com.app.statistics.util;

import com.app.statistics.api.StatisticsApi;
import com.app.statistics.bean.StatisticsConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The statistics service. Every request carries the headers appId, nonce, sequence, timestamp
 * and the signature over them and the body.
 */
public enum StatisticsRetrofitUtils {
    INSTANCE;

    /**
     * Belongs to the enum, not to a client, so sequence numbers keep rising across rebuilds; the
     * first request sends 1.
     */
    private final AtomicLong sequence = new AtomicLong();
    private StatisticsApi service;
    private String serviceUrl;

    /**
     * Synchronized so concurrent callers cannot build two services at once; the URL check makes a
     * later init with a new host take effect on the next call.
     */
    public synchronized StatisticsApi getSevice() {
        if (service == null || !StatisticsConfig.baseUrl.equals(serviceUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request().newBuilder()
                                    .header("appId", StatisticsConfig.appId)
                                    .header("nonce", SignUtil.createNonce(16))
                                    .header("sequence", String.valueOf(sequence.incrementAndGet()))
                                    .header("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                                    .build();
                            // The signature is added in a second pass because it is computed from
                            // the request that already carries the other four headers.
                            request = request.newBuilder()
                                    .header("signature", SignUtil.createSignature(request))
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(StatisticsConfig.baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(StatisticsApi.class);
            serviceUrl = StatisticsConfig.baseUrl;
        }
        return service;
    }
}
