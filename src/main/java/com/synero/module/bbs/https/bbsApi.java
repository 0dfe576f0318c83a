/*
 * Declares the forum's HTTP endpoints as a Retrofit service. Each method maps to one GET or POST
 * path and returns an RxJava Observable wrapping the framework's DataResult, so a request is sent
 * only when a caller subscribes. Every endpoint carries the same two fixed literal headers,
 * Domain-Name and access_token. Reads pass paging values and ids as strings in the query or path.
 * Writes send either individual form fields or a FormBody the caller builds beforehand.
 */
package com.synero.module.bbs.https;

import com.synero.module.bbs.model.TcHpMetaData;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.bbs.model.bbsMetaData;
import com.synero.module.bbs.model.bbsMyCommentsBean;
import com.synero.module.bbs.model.bbsMyRepliesBean;
import com.synero.module.bbs.model.bbsNoticeBean;
import com.synero.module.bbs.model.bbsThreadsCommentsBean;
import com.synero.module.bbs.model.bbsThreadsDetailBean;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface bbsApi extends IBaseService {

    /**
     * The page number travels as a string query parameter, so page "2" becomes ?page=2; the reply
     * bundles home categories with thread items.
     */
    @GET("api/v4/bbs/homepage")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<TcHpMetaData>> getHomePageData(@Query("page") String page);

    /**
     * cate_id fills the path segment, and order is passed through unchecked, so its accepted
     * values are decided by the server.
     */
    @GET("api/v4/bbs/categorys/{cate_id}/threads")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<bbsHomeTypeBean>> getBBSQinZiQuanThreads(@Path("cate_id") String cate_id, @Query("page") String page, @Query("order") String order);

    /**
     * The detail comes back in bbsMetaData, which gives a list of thread items alongside an admin
     * reply object.
     */
    @GET("api/v4/bbs/threads/{thread_id}")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<bbsMetaData<bbsThreadsDetailBean>>> getThreadsDetail(@Path("thread_id") String thread_id);

    @GET("api/v4/bbs/hints")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<bbsNoticeBean>> getBBSHints();

    @GET("api/v4/bbs/my/comments")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<MetaData<bbsMyCommentsBean>>> getMyComments(@Query("page") String page);

    @GET("api/v4/bbs/my/replies")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<MetaData<bbsMyRepliesBean>>> getMyReplies(@Query("page") String page);

    @GET("api/v4/bbs/my/threads")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<MetaData<bbsThreadsDetailBean>>> getMyThreads(@Query("page") String page);

    @GET("api/v4/bbs/my/collections")
    @Headers({"Domain-Name: App", "access_token:access_token"})
    Observable<DataResult<MetaData<bbsThreadsDetailBean>>> getMyCollections(@Query("page") String page);

    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/bbs/threads/{thread_id}/collect")
    Observable<DataResult> postCollect(@Path("thread_id") String thread_id, @Body FormBody body);

    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/bbs/hints/ignore")
    Observable<DataResult> ignoreBBSHints(@Body FormBody body);

    @FormUrlEncoded
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/bbs/like/{post_id}")
    Observable<DataResult> postBBSLike(@Path("post_id") String post_id, @Field("type") String type);

    /**
     * Shares its path with fabuContent. This variant posts thread_id, pid and content as separate
     * fields and gets the created comment back typed, whereas fabuContent returns an untyped
     * DataResult.
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/bbs/threads")
    Observable<DataResult<bbsThreadsCommentsBean>> submitContext(
            @Field("thread_id") String thread_id,
            @Field("pid") String pid,
            @Field("content") String content  //内容
    );

    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/bbs/threads")
    Observable<DataResult> fabuContent(@Body FormBody body);

    @FormUrlEncoded
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/bbs/posts/{post_id}/report")
    Observable<DataResult> postReason(@Path("post_id") String post_id,
                                      @Field("reason") String reason,  //举报理由
                                      @Field("content") String content  //补充内容
    );

}
