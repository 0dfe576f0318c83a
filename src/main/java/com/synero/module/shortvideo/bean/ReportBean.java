/*
 * Serializable holder for the three string values of a report, reachable both as public fields and
 * through getters and setters.
 */
package com.synero.module.shortvideo.bean;

import java.io.Serializable;

public class ReportBean implements Serializable {

    public String appid;
    public String object_name;
    public String object_entity_id;

    /**
     * Stores the three values as given, with no checks, so any of them may be null.
     */
    public  ReportBean(String appid, String object_name, String object_entity_id){
        this.appid = appid;
        this.object_name = object_name;
        this.object_entity_id = object_entity_id;
    }

    /**
     * Leaves all three fields null until they are set.
     */
    public ReportBean(){

    }
    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getObject_name() {
        return object_name;
    }

    public void setObject_name(String object_name) {
        this.object_name = object_name;
    }

    public String getObject_entity_id() {
        return object_entity_id;
    }

    public void setObject_entity_id(String object_entity_id) {
        this.object_entity_id = object_entity_id;
    }
}
