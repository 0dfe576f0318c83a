/*
 * Retrofit service declaring two GET calls that both return the configuration as an RxJava
 * Observable of DataResult<ConfigMainBean>. They differ only in path and in the Domain-Name header
 * value, Cache or Api.
 */
package com.synero.module.framework.config.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ConfigApi extends IBaseService {

    @Headers("Domain-Name: Cache")
    @GET("config.html")
    Observable<DataResult<ConfigMainBean>> getCacheConfig();

    @Headers("Domain-Name: Api")
    @GET("v4/configs")
    Observable<DataResult<ConfigMainBean>> getConfig();
}
