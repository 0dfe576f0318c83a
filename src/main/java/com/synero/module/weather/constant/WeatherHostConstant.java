/*
 * Weather host read once, at class load, from the "map" entry of AppCenter's host config.
 */
package com.synero.module.weather.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class WeatherHostConstant {

    public static String Weather_Host = ((Map<String, Object>) AppCenter.INSTANCE.hostConfig().get("map")).get("Weather").toString();

}
