/*
 * Read-only replay entry. LiveChannelDetailActivity shows its name and its start and end times in
 * the list, and plays play_url on tap.
 */
package com.synero.module.live.bean;

import java.io.Serializable;

/**
 * 频道的一个回看节目
 */
public class ReviewData implements Serializable {

    private String id;
    private String name;
    private String start_time;
    private String end_time;
    private String play_url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPlay_url() {
        return play_url;
    }
}
