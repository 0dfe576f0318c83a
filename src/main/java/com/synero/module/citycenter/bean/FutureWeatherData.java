/*
 * Holds one forecast day as read-only strings: the date, low, high, a weather description and a
 * code. Nothing here converts or checks these values.
 */
package com.synero.module.citycenter.bean;

import java.io.Serializable;

/**
 * 一天的天气预报
 */
public class FutureWeatherData implements Serializable {

    private String date;
    private String low;
    private String high;
    private String weatherstate;
    private String code;

    public String getDate() {
        return date;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getWeatherstate() {
        return weatherstate;
    }

    public String getCode() {
        return code;
    }
}
