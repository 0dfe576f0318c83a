/*
 * Declares Retrofit calls for the live module. Each call returns an RxJava Observable that emits a
 * DataResult wrapping a MetaData page of beans.
 */
package com.synero.module.live.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.live.bean.BoutiqueBean;
import com.synero.module.live.bean.ChannelBean;
import com.synero.module.live.bean.ReviewData;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Only the two channel requests carry a Domain-Name header valued Live. channel_id travels as a
 * query parameter, while the boutique client id and category type fill path segments and
 * show_telecast is a query value.
 */
public interface LiveApi extends IBaseService {
    /// 频道信息
    @Headers({"Domain-Name:Live"})
    @GET("api/v4/telecasts/channels")
    public Observable<DataResult<MetaData<ChannelBean>>> getChannelData();

    /// 频道下面的回放数据
    @Headers({"Domain-Name:Live"})
    @GET("api/v4/telecasts/channels/programs")
    public Observable<DataResult<MetaData<ReviewData>>> getReviewChannels(@Query("channel_id") String id);

    /// 精品栏目
    @GET("api/v4/vod/high-quality-cates/{client_id}/{cate_type}")
    public Observable<DataResult<MetaData<BoutiqueBean>>> getBoutiqueList(@Path("client_id") String client_id, @Path("cate_type") String cate_type,
                                                            @Query("show_telecast") String show_telecast);
}
