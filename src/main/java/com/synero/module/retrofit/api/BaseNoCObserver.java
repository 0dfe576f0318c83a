/*
 * Unwraps DataResult responses without needing a Context. Code 0 passes the data to
 * onHandleSuccess. Any other code, or a stream error, becomes an ErrorMsg for onHandleError, whose
 * default does nothing, so errors stay silent unless a subclass overrides it.
 */
package com.synero.module.retrofit.api;

import com.google.gson.JsonParseException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.network.ErrorMsg;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 不需要 Context 的 BaseObserver，出错时不提示
 */
public abstract class BaseNoCObserver<T> implements Observer<DataResult<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DataResult<T> result) {
        if (result.getCode() == 0) {
            onHandleSuccess(result.getData());
        } else {
            // Server codes keep their numeric text, while the local failures below use "-1", so
            // handlers can tell the two apart.
            onHandleError(new ErrorMsg(result.getCode() + "", result.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only a Gson parse error maps to the parse message; every other Throwable reports the
        // network message.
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

    protected void onHandleError(ErrorMsg errorMsg) {
    }
}
