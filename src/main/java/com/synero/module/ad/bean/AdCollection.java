/*
 * Serializable Gson model of an ad slot: layout, display and timing settings plus the list of ads,
 * read from the JSON key items. The pop-up flow reads ads, width, height, is_show_title and
 * getDuration.
 */
package com.synero.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdCollection implements Serializable {

    public int position;
    public int style;
    public int tpe;
    public int show_ct;
    private int show_time;
    public int skip_time;
    public int closeable;

    public int total;
    public int width;
    public int height;
    public int is_show_title;

    public int list_position;//新闻广告位置
    public int img_width;//新闻广告图片宽度
    public int img_height;//新闻广告图片高度



    /**
     * PopAdShowUtils removes hidden ads from this list in place, so it can shrink after parsing.
     */
    @SerializedName("items")
    public List<AdBean> ads;


    /**
     * Boxed so that a value absent from the JSON stays null and getDuration can fall back to
     * show_time.
     */
    private Integer duration;

    @Override
    public String toString() {
        return "AdCollection{" +
                "position=" + position +
                ", style=" + style +
                ", tpe=" + tpe +
                ", show_ct=" + show_ct +
                ", show_time=" + show_time +
                ", skip_time=" + skip_time +
                ", closeable=" + closeable +
                ", duration=" + duration +
                ", total=" + total +
                ", width=" + width +
                ", height=" + height +
                ", list_position=" + list_position +
                ", img_width=" + img_width +
                ", img_height=" + img_height +
                ", is_show_title=" + is_show_title +
                ", ads=" + ads +
                '}';
    }

    /**
     * 未设置时取 show_time
     *
     * @return
     */
    public int getDuration() {
        // Example: if duration was not set and show_time is 5, the first call stores 5 in duration
        // and every later call returns it.
        if (duration == null) {
            duration = show_time;
        }
        return duration;
    }

    public int getShow_time() {
        return show_time;
    }
}
