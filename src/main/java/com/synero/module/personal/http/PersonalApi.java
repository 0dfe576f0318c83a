/*
 * Declares the Retrofit endpoints of the personal section: credit details and tasks, daily
 * sign-in, news and video collections, inbox messages, a blacklist, recent reading history and a
 * credit mall with its orders. Each method only describes a request, and Retrofit builds the
 * implementation. @Path values fill the URL template, @Query values go into the query string, and
 * @Field values are sent as a form-encoded body. Every method returns an RxJava Observable of
 * DataResult, which the caller subscribes to and then unwraps the typed payload. Overloads share
 * one URL and differ only by extra query parameters.
 */
package com.synero.module.personal.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.bean.CollectVideoBean;
import com.synero.module.personal.bean.CreditLogBean;
import com.synero.module.personal.bean.CreditLogData;
import com.synero.module.personal.bean.CreditLogMonthBean;
import com.synero.module.personal.bean.CreditMallExchangeBean;
import com.synero.module.personal.bean.CreditMallGoodsBean;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.bean.CreditMallNoteBean;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.bean.RecentReadDataBean;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.personal.bean.SignInDataBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PersonalApi extends IBaseService {
    /**
     * Every endpoint sets a Domain-Name header to one of three labels, and paths share a prefix
     * style per label: bare v4/v5 for Api, api/v4 for App, api/v1 for Node. Retrofit leaves out a
     * query parameter whose value is null.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/credit/details/page")
    Observable<DataResult<CreditLogData<CreditLogBean, CreditLogMonthBean>>> getCreditDetail(@Query("type") String type, @Query("page") String page);

    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/credit/tasks")
    Observable<DataResult<ScoreHomeBean>> getCreditTasks();

    /**
     * Sign-in is a form POST with a single more field, while the GET on the same path below reads
     * the sign-in state. The reply here is an untyped HashMap that the caller picks fields from.
     */
    @Headers({"Domain-Name: App", "access_token: "})
    @FormUrlEncoded
    @POST("api/v4/user/sign-in")
    Observable<DataResult<HashMap>> postUserSignInData(@Field("more") String more);

    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/user/sign-in")
    Observable<DataResult<SignInDataBean>> getUserSignInData();

    @Headers({"Domain-Name: Node", "access_token: "})
    @GET("api/v1/news_collections")
    Observable<DataResult<MetaData<CollectArticleBean>>> getNewsCollectData(@Query("current_page") String current_page);

    /**
     * Same URL as the previous overload, with client_id and city_id appended as extra query
     * parameters.
     */
    @Headers({"Domain-Name: Node", "access_token: "})
    @GET("api/v1/news_collections")
    Observable<DataResult<MetaData<CollectArticleBean>>> getNewsCollectData(@Query("current_page") String current_page, @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * ids fills a single path segment, so the caller must join several ids into one string. A null
     * value makes Retrofit throw instead of building the URL.
     */
    @Headers({"Domain-Name: Node", "access_token: "})
    @DELETE("api/v1/news/{ids}/collections")
    Observable<DataResult> deleteNewsCollectData(@Path("ids") String ids);

    @Headers({"Domain-Name: Node", "access_token: "})
    @DELETE("api/v1/news/{ids}/collections")
    Observable<DataResult> deleteNewsCollectData(@Path("ids") String ids, @Query("client_id") String client_id, @Query("city_id") String city_id);

    @Headers({"Domain-Name: Api", "access_token: "})
    @PUT("v5/message/{client_id}/readall")
    Observable<DataResult> putReadAllMessage(@Path("client_id") String client_id, @Body FormBody params);

    @Headers({"Domain-Name: Api", "access_token: "})
    @DELETE("v5/message/{client_id}/clear")
    Observable<DataResult> deleteAllMessage(@Path("client_id") String client_id, @Query("msg_type") String msg_type);

    /**
     * Two path parameters locate one message under a client. deleteMessage below uses the same
     * template, and its parameter named ids is still bound to {id} by the annotation.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @PUT("v5/message/{client_id}/{id}/read")
    Observable<DataResult> readMessage(@Path("client_id") String client_id, @Path("id") String id, @Body FormBody params);

    @Headers({"Domain-Name: Api", "access_token: "})
    @DELETE("v5/message/{client_id}/{id}")
    Observable<DataResult> deleteMessage(@Path("client_id") String client_id, @Path("id") String ids);

    /**
     * Retrofit omits any of these six parameters passed as null, so a caller can send only the
     * filters it needs. cur_page and per_page drive the paging.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v5/message")
    Observable<DataResult<MetaData<MessageNoticeBean>>> getMessageList(@Query("cur_page") String cur_page,
                                                                       @Query("is_ignore") String is_ignore,
                                                                       @Query("is_read") String is_read,
                                                                       @Query("homepage_show") String homepage_show,
                                                                       @Query("is_sys") String is_sys,
                                                                       @Query("per_page") String per_page);

    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v5/message/has-new-message")
    Observable<DataResult<HashMap>> getHasNewMessage(@Query("app_id") String app_id);

    /**
     * Adding and listing the blacklist share one path and differ by HTTP method. Removal uses the
     * detail sub-path with block_openid as a query parameter.
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @POST("v4/users/blacklist")
    @FormUrlEncoded
    Observable<DataResult> postBlackOpenIdData(@Field("block_openid") String block_openid);

    @Headers({"Domain-Name: Api", "access_token: "})
    @GET("v4/users/blacklist")
    Observable<DataResult<ListData<BlackOpenIdBean>>> getAllBlackOpenIdData(@Query("page") String page, @Query("page_size") String pageSize);

    @Headers({"Domain-Name: Api", "access_token: "})
    @DELETE("v4/users/blacklist/detail")
    Observable<DataResult> deleteBlackOpenIdData(@Query("block_openid") String block_openid);

    @Headers({"Domain-Name: Api", "access_token: "})
    @POST("v4/credit/events")
    @FormUrlEncoded
    Observable<DataResult<HashMap>> postCreditsEvents(@Field("app_id") String app_id, @Field("event_code") String event_code, @Field("obj_id") String obj_id);


    @Headers({"Domain-Name: App", "access_token: "})
    @POST("api/v4/user/recent-reading")
    @FormUrlEncoded
    Observable<DataResult> postRecentReadData(@Field("object_type") String object_type, @Field("object_id") String object_id, @Field("title") String title, @Field("link") String link);

    /**
     * Listing and searching recent reads hit the same GET path, and the search variant below only
     * adds keywords ahead of the same paging parameters.
     */
    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/user/recent-reading")
    Observable<DataResult<MetaData<RecentReadDataBean>>> getRecentReadData(@Query("page") String page, @Query("pagesize") String pagesize);

    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/user/recent-reading")
    Observable<DataResult<MetaData<RecentReadDataBean>>> getSearchRecentReadData(@Query("keywords") String keywords, @Query("page") String page, @Query("pagesize") String pagesize);

    @Headers({"Domain-Name: App", "access_token: "})
    @FormUrlEncoded
    @POST("api/v4/user/del-recent-reading")
    Observable<DataResult> deleteRecentReadData(@Field("ids") String ids, @Field("all") String all);

    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/credit-mall/setting")
    Observable<DataResult<CreditMallNoteBean>> getCreditMallSettingNote();

    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/credit-mall/goods")
    Observable<DataResult<MetaData<CreditMallGoodsBean>>> getCreditMallGoodsList(@Query("cur_page") String cur_page);

    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/credit-mall/goods/{id}")
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallGoodsDetail(@Path("id") String id);

    @Headers({"Domain-Name: App", "access_token: "})
    @POST("api/v4/credit-mall/exchange")
    @FormUrlEncoded
    Observable<DataResult<CreditMallExchangeBean>> postCreditMallExchange(@Field("goods_id") String goods_id, @Field("goods_num") String goods_num);

    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/credit-mall/orders")
    Observable<DataResult<MetaData<CreditMallOrdersBean>>> getCreditMallOrders(@Query("cur_page") String cur_page);

    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/credit-mall/orders/{id}")
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallOrdersDetail(@Path("id") String id);

    /**
     * The page size is fixed at 20 inside the path, so the caller supplies only client_id and the
     * page number.
     */
    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/vods/collects/{client_id}/{page}/20")
    Observable<DataResult<MetaData<CollectVideoBean>>> getVodCollectData(@Path("client_id") String client_id, @Path("page") String page);

    @Headers({"Domain-Name: App", "access_token: "})
    @POST("api/v4/vods/cancel-collect/{client_id}")
    @FormUrlEncoded
    Observable<DataResult> deleteVodCollectData(@Path("client_id") String client_id, @Field("vod_ids") String vod_ids);


    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/yaoyaole/prize-app/{client_id}/{id}")
    Observable<DataResult<CreditMallGoodsDetailBean>> getCreditMallYYLGoodsDetail(@Path("id") String id, @Path("client_id") String client_id);

    /**
     * Same binding as above: the URL still puts client_id before id even though id is the first
     * argument.
     */
    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/yaoyaole/prize-shot/{client_id}/{id}")
    Observable<DataResult<CreditMallOrdersDetailBean>> getCreditMallYYLOrdersDetail(@Path("id") String id, @Path("client_id") String client_id);
}
