/*
 * Declares a Retrofit endpoint that fetches weather as an RxJava Observable of a DataResult
 * holding a string-to-string map, tagged with a Domain-Name header of Api.
 */
package com.synero.module.weather.services;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface WeatherService extends IBaseService {


    /**
     * 获取天气接口
     *
     * @return data
     */
    @GET("v4/weather")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<HashMap<String, String>>> getWeather();

}
