/*
 * Holds the weather service host, read once when the class loads from the "Weather" entry of the
 * app's "map" host config.
 */
package com.synero.module.citycenter.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

/**
 * 城市服务常量类
 */
public class CCHostConstant {

    public static String Weather_Host = ((Map) (AppCenter.INSTANCE.hostConfig().get("map"))).get("Weather").toString();
}
