/*
 * Holds one titled group of services; CityServiceCustomViewHolder shows the title and uses an
 * empty list when items is null.
 */
package com.synero.module.citycenter.bean;

import com.synero.module.information.model.AppItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 一组自定义服务：标题和服务列表
 */
public class CustomServiceBean implements Serializable {

    private String title;
    private List<AppItemBean> items;

    public String getTitle() {
        return title;
    }

    public List<AppItemBean> getItems() {
        return items;
    }
}
