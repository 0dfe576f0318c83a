package com.synero.module.upush.bean;

/**
 * What a push notification shows and where tapping it leads.
 */
public class UMPushBean {
    public String title;
    public String description;
    public String url;
}
