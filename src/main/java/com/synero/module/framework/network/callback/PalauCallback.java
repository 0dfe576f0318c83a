/*
 * Callback base that reads the concrete subclass's type argument once at construction and uses
 * Gson to turn the response body into that type; exceptions are wrapped in RespondBean for
 * onFailure, parsed values go to onSuccess.
 */
package com.synero.module.framework.network.callback;

import com.google.gson.Gson;
import com.synero.module.framework.bean.RespondBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 按子类声明的泛型用 Gson 解析返回的 json
 */
public abstract class PalauCallback<T> extends Callback<T> {

    private final Type mType;

    public PalauCallback() {
        // Resolves only when the class directly extends PalauCallback with a concrete type: new
        // PalauCallback<User>(){...} gives User, while a non-generic superclass falls back to
        // Object.
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(RespondBean error);

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // body().string() reads the whole body and closes it, so it can be called only once per
        // response.
        return new Gson().fromJson(response.body().string(), mType);
    }

    @Override
    public void onError(Call call, Exception e) {
        onFailure(new RespondBean(e));
    }

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }
}
