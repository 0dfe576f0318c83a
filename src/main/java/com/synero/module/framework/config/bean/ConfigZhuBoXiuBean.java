/*
 * Serializable holder for a socket host and port, both stored as strings.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 主播秀 socket 地址
 */
public class ConfigZhuBoXiuBean implements Serializable {

    private String zhuboxiu_host;
    /**
     * The port is kept as a String, so a caller must parse it to an int and handle null or
     * non-numeric text before using it.
     */
    private String zhuboxiu_port;

    public String getZhuboxiu_host() {
        return zhuboxiu_host;
    }

    public void setZhuboxiu_host(String zhuboxiu_host) {
        this.zhuboxiu_host = zhuboxiu_host;
    }

    public String getZhuboxiu_port() {
        return zhuboxiu_port;
    }

    public void setZhuboxiu_port(String zhuboxiu_port) {
        this.zhuboxiu_port = zhuboxiu_port;
    }
}
