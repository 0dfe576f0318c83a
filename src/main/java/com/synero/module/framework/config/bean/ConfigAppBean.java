/*
 * Serializable holder for an app name and download link. Both strings are null until set, and
 * neither is validated.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * APP 信息
 */
public class ConfigAppBean implements Serializable {

    private String name;
    private String download_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
