/*
 * Serializable holder for the full weather city list; the setter stores the given list as is and
 * the getter returns it.
 */
package com.synero.module.weather.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全部天气城市
 */
public class InitCityModel implements Serializable {

    private ArrayList<CityModel> list;

    public ArrayList<CityModel> getList() {
        return list;
    }

    public void setList(ArrayList<CityModel> list) {
        this.list = list;
    }
}
