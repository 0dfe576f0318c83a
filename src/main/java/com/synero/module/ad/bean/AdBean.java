/*
 * Serializable Gson model of one ad: its images with pixel sizes, title display fields, id, edit
 * time, type, duration and click target, with dispatch read from the JSON key url.
 */
package com.synero.module.ad.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * description：广告 bean
 * <p>
 */
public class AdBean implements Serializable {

    public List<AdImage> images;
    public String title;
    public int is_show_title;//广告是否展示tittle
    public String bg_color;//title 背景颜色
    public String show_title;//title 文字

    /**
     * Together with modified_at, this forms the key of the pop-up's no-show record.
     */
    public String adinfo_id;//广告id
    public String modified_at;//编辑时间

    public int duration;
    public int type;//广告类型
    public String protocol;
    /**
     * 点击广告后跳转相关连接
     */
    @SerializedName("url")
    public String dispatch;

    /**
     * 视频广告
     */
    public String video_url;

    public static class AdImage implements Serializable {
        public String url;

        public int width;
        public int height;


    }
}
