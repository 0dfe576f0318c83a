/*
 * Declares the two city service requests for Retrofit. The service list carries the Domain-Name
 * header value Api and the weather call carries Weather, and cityids is sent as a single query
 * string.
 */
package com.synero.module.citycenter.http;

import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface CityCenterApi extends IBaseService {

    /**
     * 城市服务：热门和自定义服务
     */
    @GET("v4/client/services")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<AppListBean>> getAppInfoData();

    /**
     * 天气，返回加密的列表
     */
    @GET("api/v4/weathers")
    @Headers({"Domain-Name: Weather"})
    Observable<DataResult<CWeatherAESResult>> getWeatherRestful(@Query("cityids") String cityids);
}
