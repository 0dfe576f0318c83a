/*
 * Unwraps a typed DataResult. Code 0 hands the data to onHandleSuccess. Any other code, a Gson
 * parse error or any other stream error becomes an ErrorMsg for onHandleError, which by default
 * shows the message as a short toast.
 */
package com.synero.module.retrofit.api;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonParseException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.network.ErrorMsg;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 拆开 DataResult：code 为 0 时回调 data，否则回调错误
 */
public abstract class BaseObserver<T> implements Observer<DataResult<T>> {

    /**
     * Only its non-null check matters here: a null context suppresses the toast, and ToastUtils
     * does not receive it.
     */
    protected Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DataResult<T> result) {
        if (result.getCode() == 0) {
            onHandleSuccess(result.getData());
        } else {
            // The numeric server code becomes text, e.g. 21020 becomes "21020", while local
            // failures below use "-1".
            onHandleError(new ErrorMsg(result.getCode() + "", result.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof JsonParseException) {
            onHandleError(new ErrorMsg("-1", ERROR.PARSE.value()));
        } else {
            onHandleError(new ErrorMsg("-1", ERROR.NET.value()));
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onHandleSuccess(T t);

    /**
     * Subclasses that override this and still want the toast must call super; a null ErrorMsg or
     * an empty message shows nothing.
     */
    protected void onHandleError(ErrorMsg errorMsg) {
        if (mContext != null && errorMsg != null && !TextUtils.isEmpty(errorMsg.msg)) {
            ToastUtils.showShort(errorMsg.msg);
        }
    }
}
