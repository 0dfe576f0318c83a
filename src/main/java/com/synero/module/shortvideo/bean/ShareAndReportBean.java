package com.synero.module.shortvideo.bean;

/**
 * What the share/report sheet hands back to its caller as JSON: the share data, the flags and
 * the action taken (share, fav, unfav, report) with its status.
 */
public class ShareAndReportBean {
    private String share_platform;
    private String share_title;
    private String share_content;
    private String share_url;
    private String share_img;
    private String isCollect;
    private String isReport;
    private String report_appId;
    private String report_object_name;
    private String report_object_entity_id;
    private String action;
    private String status;

    public void setShare_platform(String share_platform) {
        this.share_platform = share_platform;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    public void setReport_appId(String report_appId) {
        this.report_appId = report_appId;
    }

    public void setReport_object_name(String report_object_name) {
        this.report_object_name = report_object_name;
    }

    public void setReport_object_entity_id(String report_object_entity_id) {
        this.report_object_entity_id = report_object_entity_id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
