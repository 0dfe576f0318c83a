/*
 * A plain holder with public fields and no accessors; LiveAdapter reads showType to pick the row
 * layout.
 */
package com.synero.module.live.bean;

import java.util.ArrayList;

/**
 * 直播页的一行。showType: "1" 顶部播放器，"0" 频道列表，"2" 精品点播
 */
public class LiveItem {

    public String showType;
    public ChannelBean topPlayerBean;
    public ArrayList<ChannelBean> channelList;
    public BoutiqueBean boutiqueBean;
}
