package com.synero.module.weather.model;

/**
 * 天气数据，与城市服务的天气是同一份解密后的列表
 */
public class WeatherModel extends com.synero.module.citycenter.bean.WeatherModel {
}
