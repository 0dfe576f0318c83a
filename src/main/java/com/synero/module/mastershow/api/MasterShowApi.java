/*
 * Declares the Retrofit endpoints of the live-room feature: the room list and room detail, like
 * and view counters, comments, replays, credits, gift list and gift sending, goods on display, the
 * live-application check and the playback setting. Each method returns an RxJava Observable of a
 * DataResult, with MetaData wrapping the paged lists, and nothing is sent until a caller
 * subscribes. The list fragment subscribes on the io scheduler and observes on the main thread.
 * Every method carries a Domain-Name header of either App or Api, and most App paths start with
 * api/v4/zhuboxiu.
 */
package com.synero.module.mastershow.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.mastershow.bean.CommentBean;
import com.synero.module.mastershow.bean.CreditBean;
import com.synero.module.mastershow.bean.GiftBean;
import com.synero.module.mastershow.bean.GiftPayBean;
import com.synero.module.mastershow.bean.GoodsBean;
import com.synero.module.mastershow.bean.LiveGoodsBean;
import com.synero.module.mastershow.bean.NewLiveSteamBean;
import com.synero.module.mastershow.bean.PlaySettingModel;
import com.synero.module.mastershow.bean.ReviewBean;
import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.bean.RoomDetailBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paging parameters have a different name on each endpoint: getRooms takes current_page,
 * getRoomReview takes page and getGifts takes cur_page, each alongside per_page. All of them are
 * strings, so callers convert their counters, as the list fragment does with page + "".
 * getComments, getCredit, sendGift and checkLive also send an access_token header whose value is
 * fixed text in the annotation. addLike, addView and sendGift take a prebuilt FormBody as the
 * whole request body, so the caller chooses the form fields.
 */
public interface MasterShowApi extends IBaseService {

    /**
     * 主播秀首页
     *
     * @return
     */
    @GET("api/v4/zhuboxiu/v2/rooms")
    @Headers({"Domain-Name: App"})
    Observable<DataResult<MetaData<RoomBean>>> getRooms(@Query("current_page") String current_page,
                                                        @Query("per_page") String per_page);

    /**
     * 详情
     *
     * @param rooms_id
     * @return
     */
    @GET("api/v4/zhuboxiu/v2/rooms/{rooms_id}")
    @Headers({"Domain-Name: App"})
    Observable<DataResult<RoomDetailBean>> getRoomDetail(@Path("rooms_id") String rooms_id);

    /**
     * 观众界面点赞
     *
     * @param body
     * @return
     */
    @PUT("api/v4/zhuboxiu/rooms/{id}/like")
    @Headers({"Domain-Name: App"})
    Observable<DataResult> addLike(@Path("id") String id, @Body FormBody body);

    /**
     * 观众界面查看人次
     *
     * @param body
     * @return
     */
    @PUT("api/v4/zhuboxiu/rooms/{id}/browse")
    @Headers({"Domain-Name: App"})
    Observable<DataResult> addView(@Path("id") String id, @Body FormBody body);

    /**
     * 直播间评论列表
     *
     * @param rooms_id
     * @return
     */
    @GET("api/v4/zhuboxiu/msgs/{rooms_id}")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<MetaData<CommentBean>>> getComments(@Path("rooms_id") String rooms_id);

    /**
     * 查询回放
     *
     * @return
     */
    @GET("api/v4/zhuboxiu/v2/rooms/replays")
    @Headers({"Domain-Name: App"})
    Observable<DataResult<MetaData<ReviewBean>>> getRoomReview(@Query("page") String page,
                                                               @Query("per_page") String per_page,
                                                               @Query("room_id") String room_id);

    /**
     * 积分
     *
     * @return
     */
    @GET("v4/credits")
    @Headers({"Domain-Name: Api", "access_token:access_token"})
    Observable<DataResult<CreditBean>> getCredit(@Query("type") String type);


    /**
     * 奖品列表
     *
     * @return
     */
    @GET("v4/reward/prizes")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<MetaData<GiftBean>>> getGifts(@Query("app_id") String app_id,
                                                        @Query("cur_page") String cur_page,
                                                        @Query("per_page") String per_page);

    /**
     * 发送奖励
     *
     * @return
     */
    @Headers({"Domain-Name: Api", "access_token:access_token"})
    @POST("/v4/reward/send")
    Observable<DataResult<GiftPayBean>> sendGift(@Body FormBody body);


    /**
     * 直播间讲解中的商品
     *
     * @return
     */
    @GET("api/v4/zhuboxiu/v2/rooms/{room_id}/explain-goods")
    @Headers({"Domain-Name: App"})
    Observable<DataResult<GoodsBean>> getExplainGood(@Path("room_id") String room_id);

    /**
     * 获取商品列表
     *
     * @return
     */
    @GET("api/v4/zhuboxiu/v2/rooms/{room_id}/goods")
    @Headers({"Domain-Name: App"})
    Observable<DataResult<MetaData<LiveGoodsBean>>> getGoodsList(@Path("room_id") String room_id);


    @FormUrlEncoded
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/zhuboxiu/user/apply/check")
    Observable<DataResult<NewLiveSteamBean>>checkLive(@Field("city_id") String city_id);


    /**
     * 获取回看设置信息
     *
     * @return
     */
    @GET("v4/zhuboxiu/setting")
    @Headers({"Domain-Name: App"})
    Observable<DataResult<PlaySettingModel>> getPlaySetting();
}
