/*
 * Declares three Retrofit POST calls for the live-stream room, each returning an RxJava Observable
 * of DataResult and carrying the same two fixed headers. Start and stop send a FormBody that the
 * caller builds as the raw request body. The check call sends a single form-encoded city_id field,
 * and only its result is typed, as NewLiveSteamBean.
 */
package com.synero.module.pushflowzbtlalivc.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.mastershow.bean.NewLiveSteamBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Extends IBaseService, so an instance comes from the shared Retrofit setup and not from code in
 * this package.
 */
public interface ApiService extends IBaseService {

    /**
     * 开启直播
     */
    @Headers({
            "Domain-Name: App",
            "access_token:access_token",
    })
    @POST("api/v4/zhuboxiu/v2/room/start")
    Observable<DataResult> startLiveSteam(@Body FormBody body);


    /**
     * 申请直播
     */
    @FormUrlEncoded
    @Headers({
            "Domain-Name: App",
            "access_token:access_token"
    })
    @POST("api/v4/zhuboxiu/user/apply/check")
    Observable<DataResult<NewLiveSteamBean>> checkLive(@Field("city_id")String city_id);


    /**
     * 关闭直播
     */
    @Headers({
            "Domain-Name: App",
            "access_token:access_token",
    })
    @POST("api/v4/zhuboxiu/v2/room/stop")
    Observable<DataResult> stopLiveSteam(@Body FormBody body);

}
