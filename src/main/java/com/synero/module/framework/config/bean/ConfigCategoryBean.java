/*
 * Holds the default category as one string, null until set; nothing checks it against any list of
 * categories.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;

/**
 * 首页频道设置
 */
public class ConfigCategoryBean implements Serializable {

    private String default_category;

    public String getDefault_category() {
        return default_category;
    }

    public void setDefault_category(String default_category) {
        this.default_category = default_category;
    }
}
