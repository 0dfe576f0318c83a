/*
 * One activity as returned in a list page's items. Its fields are private and have only getters,
 * so nothing in this code can change a value once it is filled in. ListRecyclerAdapter reads
 * title, cover, start and end times, state name and url; id is not read there.
 */
package com.synero.module.saasactivity.entity;

/**
 * 一个活动
 */
public class ActivityItemEntity {

    private String id;
    private String title;
    private String cover;
    private String start_time;
    private String end_time;
    private String state_name;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getState_name() {
        return state_name;
    }

    /**
     * 活动详情的地址（网页或 native 路由）
     */
    public String getUrl() {
        return url;
    }
}
