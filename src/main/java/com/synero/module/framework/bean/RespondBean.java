/*
 * Holds the Throwable from a failed request; setE can replace it later.
 */
package com.synero.module.framework.bean;

/**
 * 请求失败信息
 */
public class RespondBean {

    private Throwable e;

    public RespondBean(Throwable e) {
        this.e = e;
    }

    public Throwable getE() {
        return e;
    }

    public void setE(Throwable e) {
        this.e = e;
    }
}
