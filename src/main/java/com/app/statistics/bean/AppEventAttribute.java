/*
 * Holds the attributes of one tracked app event as a mutable bean, filled through setters and read
 * back through getters with no checks or conversion, so null and empty strings pass through
 * unchanged. A new instance starts with event_status and platform at "1", action_type at 0 and
 * every other field null.
 */
package com.app.statistics.bean;

public class AppEventAttribute {
    private String event_id;
    private String event_detail;
    private String obj_id;
    private String obj_name;
    private String obj_type;
    /**
     * Both constructors leave this at "1"; setEvent_status can replace it with any value,
     * including null.
     */
    private String event_status = "1";
    private String pos_index;
    /**
     * No setter or constructor writes this field, so getPlatform always returns "1".
     */
    private String platform = "1";
    private String ext_data;
    private String ext_data1;
    /**
     * Primitive, so it reads 0 until setAction_type is called, while the unset String fields read
     * null.
     */
    private int action_type;

    public AppEventAttribute() {
    }

    /**
     * Copies its six arguments into the event and object fields, leaving event_status and platform
     * at "1", both ext_data fields null and action_type 0.
     */
    @Deprecated
    public AppEventAttribute(String event_id, String event_detail, String obj_id, String obj_name, String obj_type, String pos_index) {
        this.event_id = event_id;
        this.event_detail = event_detail;
        this.obj_id = obj_id;
        this.pos_index = pos_index;
        this.obj_name = obj_name;
        this.obj_type = obj_type;
    }

    public int getAction_type() {
        return this.action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getEvent_id() {
        return this.event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_detail() {
        return this.event_detail;
    }

    public void setEvent_detail(String event_detail) {
        this.event_detail = event_detail;
    }

    public String getObj_id() {
        return this.obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getObj_name() {
        return this.obj_name;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    public String getPos_index() {
        return this.pos_index;
    }

    public void setPos_index(String pos_index) {
        this.pos_index = pos_index;
    }

    public String getEvent_status() {
        return this.event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    public String getExt_data() {
        return this.ext_data;
    }

    public void setExt_data(String ext_data) {
        this.ext_data = ext_data;
    }

    public String getExt_data1() {
        return this.ext_data1;
    }

    public void setExt_data1(String ext_data1) {
        this.ext_data1 = ext_data1;
    }

    public String getObj_type() {
        return this.obj_type;
    }

    public void setObj_type(String obj_type) {
        this.obj_type = obj_type;
    }

    public String getPlatform() {
        return this.platform;
    }
}
