/*
 * Read-only data of one programme. ProgramAdapter uses the id to build the detail route and the
 * name and image_url to fill the cell.
 */
package com.synero.module.live.bean;

import java.io.Serializable;

/**
 * 精品点播中的一个节目
 */
public class DianBoVideoBean implements Serializable {

    private String id;
    private String name;
    private String image_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
