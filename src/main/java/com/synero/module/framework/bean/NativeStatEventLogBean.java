/*
 * Record of one click event. The constructor stores six strings, and the class has no getters or
 * setters, so after construction the values can only be read by reflection, for example by a JSON
 * serializer.
 */
package com.synero.module.framework.bean;

/**
 * 点击事件日志，route nativestat/eventlog 的 detail
 */
public class NativeStatEventLogBean {

    private String app_id;
    private String event_code;
    private String pos_index;
    private String obj_id;
    private String obj_name;
    private String url;

    public NativeStatEventLogBean(String app_id, String event_code, String pos_index, String obj_id, String obj_name, String url) {
        this.app_id = app_id;
        this.event_code = event_code;
        this.pos_index = pos_index;
        this.obj_id = obj_id;
        this.obj_name = obj_name;
        this.url = url;
    }
}
