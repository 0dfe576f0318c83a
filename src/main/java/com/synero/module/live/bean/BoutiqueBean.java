/*
 * It is Serializable so it can travel in an intent extra, as LiveEpisodeDetailActivity reads it.
 */
package com.synero.module.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 精品点播栏目
 */
public class BoutiqueBean implements Serializable {

    private String id;
    private String name;
    private List<DianBoVideoBean> items;

    public String getName() {
        return name;
    }

    public List<DianBoVideoBean> getItems() {
        return items;
    }
}
