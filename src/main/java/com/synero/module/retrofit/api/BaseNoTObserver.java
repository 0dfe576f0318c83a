/*
 * Works like BaseObserver, except that onHandleSuccess receives the whole DataResult instead of
 * just its data when the code is 0. Non-zero codes and stream errors reach onHandleError as an
 * ErrorMsg, with code "-1" for parse and network failures. The default error handling shows a
 * short toast.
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
 * 成功时回调整个 DataResult
 */
public abstract class BaseNoTObserver implements Observer<DataResult> {

    /**
     * Serves only as a gate for the toast: a null context silences errors, and the context is
     * never handed to ToastUtils.
     */
    protected Context mContext;

    public BaseNoTObserver(Context context) {
        this.mContext = context;
    }

    /**
     * No Disposable is kept, so this observer cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DataResult result) {
        if (result.getCode() == 0) {
            onHandleSuccess(result);
        } else {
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

    protected abstract void onHandleSuccess(DataResult result);

    protected void onHandleError(ErrorMsg errorMsg) {
        // A blank message shows nothing, so a server error without text passes silently.
        if (mContext != null && errorMsg != null && !TextUtils.isEmpty(errorMsg.msg)) {
            ToastUtils.showShort(errorMsg.msg);
        }
    }
}
