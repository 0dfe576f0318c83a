/*
 * Holds one row of the city service list in public fields. type decides which field a view holder
 * reads: the hot holder reads hot and the custom holder reads custom.
 */
package com.synero.module.citycenter.bean;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.information.model.AppItemBean;

import java.util.List;

/**
 * 城市服务列表的一行。type: "0" 广告，"1" 天气，"2" 热门服务，"3" 自定义服务
 */
public class CityItem {

    public String type;
    public List<AppItemBean> hot;
    public CustomServiceBean custom;
    public AdCollection ads;
    public int duration;
    public boolean adViewPageRefresh;
    public WeatherModel homeWeatherBean;
}
