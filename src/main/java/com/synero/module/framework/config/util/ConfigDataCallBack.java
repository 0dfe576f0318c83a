/*
 * Completion callback with no arguments; it has no failure method.
 */
package com.synero.module.framework.config.util;

public interface ConfigDataCallBack {
    void onSuccess();
}
