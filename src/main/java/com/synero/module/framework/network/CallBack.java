/*
 * Two-way result callback: a parsed value of type T on success, an ErrorMsg on failure.
 */
package com.synero.module.framework.network;

public interface CallBack<T> {

    void onSuccess(T t);

    void onFailure(ErrorMsg errorMsg);
}
