/*
 * Generic envelope for a server reply: a status code, message text and a payload of caller-chosen
 * type T. Because the class is Serializable, a non-null T must also be serializable for the whole
 * object to serialize.
 */
package com.synero.module.framework.bean;

import java.io.Serializable;

/**
 * 接口统一返回 {code, message, data}，code 为 0 表示成功
 */
public class DataResult<T> implements Serializable {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
