/*
 * Serializable record for one app entry: an id, a display name, icon and target URLs, a version
 * range kept as strings, and several integer values. Every field is public and also has a getter
 * and setter, so callers may read or write it either way. Nothing is validated or defaulted here,
 * so strings stay null and ints stay 0 until they are set.
 */
package com.synero.module.information.model;

import java.io.Serializable;

public class AppItemBean implements Serializable {

    /**
     * id : 1
     * clinet_app_id : 0
     * name : 水电燃气
     * icon_url :
     * url :
     * min_ver : 1.0.0
     * max_ver : 5.0.0
     * tj : 0
     * red_point : 0
     * modified_at : 0
     * text_corner
     * platform
     */

    public int id;
    /**
     * Kept as an int; no lookup or check against other entries happens in this class.
     */
    public int clinet_app_id;
    public String name;
    public String icon_url;
    public String url;
    /**
     * The version bounds are plain strings such as "1.0.0"; no parsing or comparison happens here,
     * so any ordering check must be done by the caller.
     */
    public String min_ver;
    public String max_ver;
    public int tj;
    /**
     * Held as an int rather than a boolean, so any value from the data source is kept as is, not
     * reduced to on or off.
     */
    public int red_point;
    public int modified_at;
    /**
     * platform and text_corner appear in the field comment above without sample values and are
     * passed through untouched.
     */
    public String platform;
    public String text_corner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClinet_app_id() {
        return clinet_app_id;
    }

    public void setClinet_app_id(int clinet_app_id) {
        this.clinet_app_id = clinet_app_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMin_ver() {
        return min_ver;
    }

    public void setMin_ver(String min_ver) {
        this.min_ver = min_ver;
    }

    public String getMax_ver() {
        return max_ver;
    }

    public void setMax_ver(String max_ver) {
        this.max_ver = max_ver;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getText_corner() {
        return text_corner;
    }

    public void setText_corner(String text_corner) {
        this.text_corner = text_corner;
    }

    public int getTj() {
        return tj;
    }

    public void setTj(int tj) {
        this.tj = tj;
    }

    public int getRed_point() {
        return red_point;
    }

    public void setRed_point(int red_point) {
        this.red_point = red_point;
    }

    public int getModified_at() {
        return modified_at;
    }

    public void setModified_at(int modified_at) {
        this.modified_at = modified_at;
    }
}
