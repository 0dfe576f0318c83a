package com.synero.module.ad.bean;

import java.io.Serializable;

/**
 * The ad shown with a video (v4/ads/video): the ad clip and where a tap on it leads.
 */
public class AnalysisVideoAdBean implements Serializable {
    public String video_url;
    public String url;
}
