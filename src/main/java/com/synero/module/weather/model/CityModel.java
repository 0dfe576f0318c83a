/*
 * A city from the local search table. Its id and name are sent when the city is followed; pinyin
 * and first letter are readable here but have no setters.
 */
package com.synero.module.weather.model;

import java.io.Serializable;

/**
 * 天气城市
 */
public class CityModel implements Serializable {

    private String cityid;
    private String cityname;
    private String pinyin;
    private String firstletter;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstletter() {
        return firstletter;
    }
}
