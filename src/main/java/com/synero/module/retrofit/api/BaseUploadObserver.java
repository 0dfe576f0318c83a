/*
 * Adds nothing to BaseObserver, so upload responses are unwrapped and errors are toasted exactly
 * the same way.
 */
package com.synero.module.retrofit.api;

import android.content.Context;

/**
 * 上传接口的 BaseObserver
 */
public abstract class BaseUploadObserver<T> extends BaseObserver<T> {

    public BaseUploadObserver(Context context) {
        super(context);
    }
}
