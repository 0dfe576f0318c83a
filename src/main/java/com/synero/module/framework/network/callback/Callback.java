/*
 * Abstract callback that HttpUtils drives: it parses the OkHttp Response into T, may report
 * progress, then delivers either the parsed value or an error.
 */
package com.synero.module.framework.network.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * HttpUtils 的请求回调：parseNetworkResponse 在子线程执行，其余在主线程回调
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    /**
     * Empty by default; subclasses override it only when they want progress updates.
     */
    public void inProgress(float progress) {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
