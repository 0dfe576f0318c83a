/*
 * Mutable pair of an error code and a message; the code is a string, not an int.
 */
package com.synero.module.framework.network;

/**
 * 请求失败时的错误码和提示
 */
public class ErrorMsg {

    public String code;
    public String msg;

    public ErrorMsg(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
