/*
 * Retrofit service declaring the ad endpoints, each returning an RxJava Observable of the parsed
 * response. Startup and page pop-up ads come from two cached pages, while general, news-list and
 * video pre-roll ads come from v4 paths. Only the video call is wrapped in AnalysisVideoAdBean
 * instead of MetaData of AdCollection.
 */
package com.synero.module.ad.http;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.bean.AnalysisVideoAdBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * description：获取广告
 */
public interface AdApi extends IBaseService {

    /**
     * 广告-启动
     *
     * @return
     */
    @Headers({"Domain-Name:Cache"})
    @GET("startup_ad.html")
    Observable<DataResult<MetaData<AdCollection>>> getCacheAdsData(@Query("batch") String batch);


    /**
     * 广告-页面
     */
    @Headers({"Domain-Name:Cache"})
    @GET("tan_ad.html")
    Observable<DataResult<MetaData<AdCollection>>> getCacheTanAds(@Query("batch") String batch);

    /**
     * The getAdsData overloads all hit the same v4/ads path and differ only in which query
     * parameters they send, from batch alone up to an arbitrary map.
     */
    @Headers({"Domain-Name:Api"})
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch);

    @Headers({"Domain-Name:Api"})
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch, @Query("appid") String appid);

    @Headers({"Domain-Name:Api"})
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@Query("batch") String batch, @Query("appid") String appid, @Query("client_id") String clientId, @Query("city_id") String cityId);

    /**
     * Each map entry becomes its own query parameter, so callers can send any mix of keys.
     */
    @Headers({"Domain-Name:Api"})
    @GET("v4/ads")
    Observable<DataResult<MetaData<AdCollection>>> getAdsData(@QueryMap Map<String, String> params);

    /**
     * 获取信息列表广告
     *
     * @param batch
     * @return
     */
    @Headers({"Domain-Name:Api", "access_token:"})
    @GET("v4/ads/news")
    Observable<DataResult<MetaData<AdCollection>>> getNewsAdData(@Query("batch") String batch);

    /**
     * Same news endpoint and headers as the batch form above, with parameters supplied as a map.
     */
    @Headers({"Domain-Name:Api", "access_token:"})
    @GET("v4/ads/news")
    Observable<DataResult<MetaData<AdCollection>>> getNewsAdData(@QueryMap Map<String, String> params);

    /**
     * 获取视频贴片广告
     */
    @Headers({"Domain-Name:Api"})
    @GET("v4/ads/video")
    Observable<DataResult<AnalysisVideoAdBean>> getVideoAdData();

}
