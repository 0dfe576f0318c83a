package com.synero.module.citycenter.http;

import com.synero.module.weather.model.WeatherAESResult;

/**
 * 加密的天气数据，items 需要 AESUtils.decrypt 解密
 */
public class CWeatherAESResult extends WeatherAESResult {
}
