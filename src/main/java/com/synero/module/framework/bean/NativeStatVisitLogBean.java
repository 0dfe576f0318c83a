/*
 * Record of one page visit, built in a single constructor call from fifteen strings. It is never
 * changed afterwards, since the class has no setters or getters.
 */
package com.synero.module.framework.bean;

/**
 * 页面访问日志，route nativestat/visitlog 的 detail
 */
public class NativeStatVisitLogBean {

    private String unique_id;
    private String app_id;
    private String in_time;
    private String out_time;
    private String stay_time;
    private String ref_dispatch;
    private String ref_obj_id;
    private String dispatch;
    private String obj_id;
    private String obj_name;
    private String obj_type;
    private String feed_id;
    private String feed_title;
    private String ext_data;
    private String ext_data1;

    /**
     * Parameters are positional and all Strings, so swapping two of them, such as in_time and
     * out_time, still compiles and silently stores wrong data. Times arrive as text, and nothing
     * here checks that stay_time equals out_time minus in_time.
     */
    public NativeStatVisitLogBean(String unique_id, String app_id, String in_time, String out_time, String stay_time, String ref_dispatch, String ref_obj_id, String dispatch, String obj_id, String obj_name, String obj_type, String feed_id, String feed_title, String ext_data, String ext_data1) {
        this.unique_id = unique_id;
        this.app_id = app_id;
        this.in_time = in_time;
        this.out_time = out_time;
        this.stay_time = stay_time;
        this.ref_dispatch = ref_dispatch;
        this.ref_obj_id = ref_obj_id;
        this.dispatch = dispatch;
        this.obj_id = obj_id;
        this.obj_name = obj_name;
        this.obj_type = obj_type;
        this.feed_id = feed_id;
        this.feed_title = feed_title;
        this.ext_data = ext_data;
        this.ext_data1 = ext_data1;
    }
}
