/*
 * Wraps a single invite code string with a getter and setter.
 */
package com.synero.module.personal.bean;

/**
 * 特邀码，code 为 null 表示尚未绑定
 */
public class InviteCodeBean {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
