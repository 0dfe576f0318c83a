/*
 * Wraps one shared OkHttp client for blocking and asynchronous requests. The asynchronous path
 * runs on OkHttp's threads. It checks cancellation and status, asks the caller's Callback to parse
 * the response there, then posts either the parsed value or the error to the main thread through
 * one Handler. Requests are grouped by their tag, so cancelTag and isRunningTag can find them
 * among queued and running calls.
 */
package com.synero.module.framework.network;

import android.os.Handler;
import android.os.Looper;

import com.synero.module.framework.network.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按 tag 管理的 OkHttp 请求
 */
public class HttpUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private HttpUtils() {
        // Connecting gives up after 15 seconds and reading after 30. Every request made through
        // this class shares these limits and the client's connection pool.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * 同步请求
     */
    public Response execute(Request request) throws IOException {
        // Blocks the calling thread, so it must not run on the Android main thread. The caller
        // owns the returned Response and must close it.
        return mOkHttpClient.newCall(request).execute();
    }

    /**
     * 异步请求，结果在主线程回调
     */
    public <T> void execute(Request request, final Callback<T> callback) {
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A call cancelled after its response arrived is reported to onError rather
                    // than delivered.
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled!"), callback);
                        return;
                    }
                    // Status codes outside 200 to 299 become an IOException that carries the code,
                    // for example 404.
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    // Parsing runs on the OkHttp worker thread and must read everything it needs
                    // from the body now, because the finally block closes the body before the
                    // posted onResponse runs. An exception thrown while parsing is routed to
                    // onError.
                    final T o = callback.parseNetworkResponse(response);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(o);
                        }
                    });
                } catch (Exception e) {
                    sendFail(call, e, callback);
                } finally {
                    // Closing the body on every path releases the connection for reuse.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Errors reach the callback on the main thread, the same thread that receives successes.
     */
    private <T> void sendFail(final Call call, final Exception e, final Callback<T> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    /**
     * Cancels every queued or running call whose request tag equals the given string; calls with
     * other tags or no tag are left alone.
     */
    public void cancelTag(String tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Returns true as soon as one queued or running call carries the tag; a finished call no
     * longer counts.
     */
    public boolean isRunningTag(String tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        return false;
    }
}
