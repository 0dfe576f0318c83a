/*
 * Holds the services response: hot is a flat list of apps, while custom wraps a list of titled
 * groups, each a CustomServiceBean with its own items.
 */
package com.synero.module.citycenter.bean;

import com.synero.module.information.model.AppItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * 城市服务：热门服务和自定义服务分组
 */
public class AppListBean implements Serializable {

    private List<AppItemBean> hot;
    private CustomBean custom;

    public List<AppItemBean> getHot() {
        return hot;
    }

    public CustomBean getCustom() {
        return custom;
    }

    public static class CustomBean implements Serializable {
        private List<CustomServiceBean> items;

        public List<CustomServiceBean> getItems() {
            return items;
        }
    }
}
