/*
 * Groups CategoryBean items under one title; both fields are private and readable only through the
 * getters.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

public class CategoryListBean implements Serializable {

    private String title;
    private List<CategoryBean> items;

    public String getTitle() {
        return title;
    }

    public List<CategoryBean> getItems() {
        return items;
    }
}
