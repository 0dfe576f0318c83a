/*
 * Carries the index settings that ConfigMainBean holds as index_config. These are string fields
 * for theme type, filter, top background and a status colour code, plus a list of bottom icon
 * entries. getIndex_status_colorString turns the colour code into a hex colour string. Each
 * IndexBottomIconContentBean pairs a default and a selected icon and colour with a name and a
 * display name.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigIndexBean implements Serializable {
    private String theme_type;
    private String custom_filter;
    private String index_top_bg;
    private String index_status_color;
    /**
     * Stays null until set or filled by deserialization, so callers must null-check before
     * iterating.
     */
    private ArrayList<IndexBottomIconContentBean> index_bottom_icon_content;//icon

    public String getTheme_type() {
        return theme_type;
    }

    public void setTheme_type(String theme_type) {
        this.theme_type = theme_type;
    }

    public String getCustom_filter() {
        return custom_filter;
    }

    public void setCustom_filter(String custom_filter) {
        this.custom_filter = custom_filter;
    }

    public String getIndex_top_bg() {
        return index_top_bg;
    }

    public void setIndex_top_bg(String index_top_bg) {
        this.index_top_bg = index_top_bg;
    }

    public String getIndex_status_color() {
        return index_status_color;
    }

    /**
     * Maps the colour code to a hex string: "2" gives "#FFFFFF", and any other value, including an
     * empty string, gives "#000000". A null code throws NullPointerException, because a switch on
     * a String dereferences it.
     */
    public String getIndex_status_colorString(){
        switch (index_status_color){
            case "2":
                return "#FFFFFF";
            default:
                return "#000000";
        }
    }

    public void setIndex_status_color(String index_status_color) {
        this.index_status_color = index_status_color;
    }

    public ArrayList<IndexBottomIconContentBean> getIndex_bottom_icon_content() {
        return index_bottom_icon_content;
    }

    public void setIndex_bottom_icon_content(ArrayList<IndexBottomIconContentBean> index_bottom_icon_content) {
        this.index_bottom_icon_content = index_bottom_icon_content;
    }

    /**
     * Also implements Serializable, which the outer bean needs in order for its list of these
     * items to serialize. One entry describes one bottom icon.
     */
    public static class IndexBottomIconContentBean implements Serializable {

        private String name;
        private String show_name;
        private String default_icon;
        private String selected_icon;
        private String default_color;
        private String selected_color;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        public String getDefault_icon() {
            return default_icon;
        }

        public void setDefault_icon(String default_icon) {
            this.default_icon = default_icon;
        }

        public String getSelected_icon() {
            return selected_icon;
        }

        public void setSelected_icon(String selected_icon) {
            this.selected_icon = selected_icon;
        }

        public String getDefault_color() {
            return default_color;
        }

        public void setDefault_color(String default_color) {
            this.default_color = default_color;
        }

        public String getSelected_color() {
            return selected_color;
        }

        public void setSelected_color(String selected_color) {
            this.selected_color = selected_color;
        }

    }
}
