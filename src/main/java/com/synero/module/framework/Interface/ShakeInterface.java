/*
 * One-method callback interface; the id string tells the implementer which web-side callback to
 * answer.
 */
package com.synero.module.framework.Interface;

/**
 * H5 摇一摇，每次摇动回调 callbackId
 */
public interface ShakeInterface {
    void gotoShakeListener(String callbackId);
}
