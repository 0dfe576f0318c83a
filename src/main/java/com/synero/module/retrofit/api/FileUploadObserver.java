/*
 * Unwraps an upload's DataResult into onUpLoadSuccess or onUpLoadFail, and turns written byte
 * counts into percentages delivered on the main thread.
 */
package com.synero.module.retrofit.api;

import android.os.Handler;
import android.os.Looper;

import com.synero.module.framework.bean.DataResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 带进度的上传回调，UploadFileRequestBody 写入时调用 onProgressChange
 */
public abstract class FileUploadObserver<T> implements Observer<DataResult<T>> {

    /**
     * Bound to the main looper, so onProgress runs on the UI thread no matter which thread writes
     * the body.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DataResult<T> result) {
        if (result.getCode() == 0) {
            onUpLoadSuccess(result.getData());
        } else {
            // A server failure is wrapped in an Exception that carries the server message, so both
            // failure paths reach onUpLoadFail as a Throwable.
            onUpLoadFail(new Exception(result.getMessage()));
        }
    }

    @Override
    public void onError(Throwable e) {
        onUpLoadFail(e);
    }

    @Override
    public void onComplete() {
    }

    public void onProgressChange(long bytesWritten, long contentLength) {
        // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 51200 / 2048 = 25.
        // A zero or unknown length reports 0.
        final int percent = contentLength > 0 ? (int) (bytesWritten * 100 / contentLength) : 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgress(percent);
            }
        });
    }

    public abstract void onUpLoadSuccess(T t);

    public abstract void onUpLoadFail(Throwable e);

    public abstract void onProgress(int progress);
}
