package com.app.statistics.bean;

/**
 * What every page visit records: the page class and when it was entered and left (ms).
 */
public class AppVisitBasicAttribute {
    /** The page (activity or fragment); not sent. */
    private transient Object object;
    private String page_class_name;
    private long in_time;
    private long out_time;
    private long stay_time;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getPage_class_name() {
        return page_class_name;
    }

    public void setPage_class_name(String page_class_name) {
        this.page_class_name = page_class_name;
    }

    public long getIn_time() {
        return in_time;
    }

    public void setIn_time(long in_time) {
        this.in_time = in_time;
    }

    public long getOut_time() {
        return out_time;
    }

    public void setOut_time(long out_time) {
        this.out_time = out_time;
    }

    public long getStay_time() {
        return stay_time;
    }

    public void setStay_time(long stay_time) {
        this.stay_time = stay_time;
    }
}
