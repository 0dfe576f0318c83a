/*
 * Carries event fields for one page and is serialized by Gson. The five annotated fields are
 * written under capitalized JSON keys. PageType and EventName are already capitalized field names,
 * so Gson uses them as keys unchanged. PageType starts with a fixed label for the news detail
 * page, while every other field starts null until its setter runs.
 */
package com.synero.module.web.model;

import com.google.gson.annotations.SerializedName;

public class StatBean {

    /**
     * This default label is written unless setPageType replaces it, and it appears under the key
     * PageType.
     */
    private String PageType = "新闻详情页";
    /**
     * Without SerializedName, Gson uses the field name EventName itself as the JSON key.
     */
    private String EventName;

    /**
     * The annotation maps the lower-case Java field to the capitalized SelfObjectId key. The four
     * annotated fields below follow the same pattern for their own keys.
     */
    @SerializedName("SelfObjectId")
    private String selfObjectId;
    @SerializedName("EventChannelClassId")
    private String eventChannelClassId;
    @SerializedName("EventChannelClassName")
    private String eventChannelClassName;
    @SerializedName("EventObjectName")
    private String eventObjectName;
    @SerializedName("EventLinkUrl")
    private String eventLinkUrl;

    public String getPageType() {
        return PageType;
    }

    public void setPageType(String pageType) {
        PageType = pageType;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }


    public String getSelfObjectId() {
        return selfObjectId;
    }

    public void setSelfObjectId(String selfObjectId) {
        this.selfObjectId = selfObjectId;
    }


    public String getEventChannelClassId() {
        return eventChannelClassId;
    }

    public void setEventChannelClassId(String eventChannelClassId) {
        this.eventChannelClassId = eventChannelClassId;
    }


    public String getEventChannelClassName() {
        return eventChannelClassName;
    }

    public void setEventChannelClassName(String eventChannelClassName) {
        this.eventChannelClassName = eventChannelClassName;
    }


    public String getEventObjectName() {
        return eventObjectName;
    }

    public void setEventObjectName(String eventObjectName) {
        this.eventObjectName = eventObjectName;
    }


    public String getEventLinkUrl() {
        return eventLinkUrl;
    }

    public void setEventLinkUrl(String eventLinkUrl) {
        this.eventLinkUrl = eventLinkUrl;
    }


}
