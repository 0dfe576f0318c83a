/*
 * Observer for statistics uploads that only writes to the log: the response on success and the
 * error message on failure, with no retry.
 */
package com.app.statistics.api;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a statistics upload; it only logs.
 */
public class BaseObserver<T> implements Observer<T> {
    private static final String TAG = "Statistics";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        Log.d(TAG, "upload ok: " + t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "upload failed: " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
