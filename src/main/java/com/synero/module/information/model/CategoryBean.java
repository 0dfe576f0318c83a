/*
 * Holds one news category as parsed from server data, with public fields read directly or through
 * the getters. Equality and hashing use only id, so lists and sets match categories by id.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资讯栏目
 * open_type: 0 内部分类，1 网页，2 第三方，98 关注，99 要闻
 */
public class CategoryBean implements Serializable {

    public String id;
    public String title;
    public String tj;
    public String is_subscribe;
    /**
     * Starts as "0" so a bean built with the no-argument constructor has a value here; the
     * five-argument constructor overwrites it.
     */
    public String is_district = "0";
    public String has_child;
    public String open_type;
    public String third_url;
    public String can_reply;
    public String ad_pos;
    public String ad_pos2;
    public String ad_pos3;
    public String ad_pos4;
    public String ad_pos5;
    public String ad_pos6;
    public String ad_pos7;
    public String ad_pos8;
    /**
     * Starts as an empty list on every new bean, so callers can add children without creating it.
     */
    public ArrayList<CategoryBean> district_child = new ArrayList<>();

    public CategoryBean() {
    }

    public CategoryBean(String id, String title, String tj, String open_type, String is_district) {
        this.id = id;
        this.title = title;
        this.tj = tj;
        this.is_subscribe = tj;
        this.open_type = open_type;
        this.is_district = is_district;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTj() {
        return tj;
    }

    public String getIs_subscribe() {
        return is_subscribe;
    }

    public String getHas_child() {
        return has_child;
    }

    @Override
    public boolean equals(Object o) {
        // A bean with a null id equals only itself; otherwise both ids must be non-null and equal,
        // e.g. two beans with id "12" match whatever their titles.
        if (this == o) return true;
        if (!(o instanceof CategoryBean)) return false;
        return id != null && id.equals(((CategoryBean) o).id);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which keeps it consistent with equals.
        return id == null ? 0 : id.hashCode();
    }
}
