/*
 * Apps and categorys share the nested id/title/icon/dispatch type, items holds news entries, and
 * _meta is the framework's MetaBean; every field is public and starts null.
 */
package com.synero.module.information.model;

import com.synero.module.framework.bean.MetaBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果：应用、栏目和资讯
 */
public class SearchAllBean implements Serializable {

    public List<AppOrCategoryBean> apps;
    public List<AppOrCategoryBean> categorys;
    public List<NewsInfoBean> items;
    public MetaBean _meta;

    public static class AppOrCategoryBean implements Serializable {
        public String id;
        public String title;
        public String icon;
        public String dispatch;
    }
}
