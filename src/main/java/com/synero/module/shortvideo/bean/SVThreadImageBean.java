package com.synero.module.shortvideo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Images of a thread: cover is the poster, items every image url in order.
 */
public class SVThreadImageBean implements Serializable {
    private String cover;
    private List<String> items;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
