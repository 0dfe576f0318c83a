/*
 * Serializable holder for a grid of app entries: a column count, the list of AppItemBean entries
 * and a style code, each kept in a private field behind a plain getter and setter pair.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

public class AppInfoBean implements Serializable{

    /**
     * column : 3
     * items : [{"id":1,"clinet_app_id":0,"name":"水电燃气","icon_url":"","url":"","min_ver":"1.0.0","max_ver":"5.0.0","tj":0,"red_point":0,"modified_at":0}]
     * show_style : 3
     */

    private int column;
    private List<AppItemBean> items;
    /**
     * show_style is stored as received; nothing in this class checks its range or maps it to a
     * layout.
     */
    private int show_style;

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public List<AppItemBean> getItems() {
        return items;
    }

    public void setItems(List<AppItemBean> items) {
        this.items = items;
    }

    public int getShow_style() {
        return show_style;
    }

    public void setShow_style(int show_style) {
        this.show_style = show_style;
    }

}
