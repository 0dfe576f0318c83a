/*
 * A followed city: its code, which is sent in weather requests, and its name.
 */
package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * 用户收藏的天气城市
 */
public class CityBigDataModel implements Serializable {

    public String city_code;
    public String city_name;
}
