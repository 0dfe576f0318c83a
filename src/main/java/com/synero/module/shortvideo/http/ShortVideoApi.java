/*
 * Retrofit endpoint declarations for the short-video feed: thread detail, comment lists and
 * posting, thread publishing, likes on threads and on comments, topic listings, and the user's own
 * feeds, comments and replies. Every call returns an RxJava Observable of a DataResult, and paged
 * lists wrap their items in MetaData. Callers get a proxy from HttpFactory.INSTANCE.getService and
 * choose their own schedulers, as the home video holder does. Every method sends the Domain-Name:
 * App header. Only the comment list, comment and thread posting, and the four my/ endpoints also
 * send the access_token header.
 */
package com.synero.module.shortvideo.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVLikeCallBackBean;
import com.synero.module.shortvideo.bean.SVMyCommentsBean;
import com.synero.module.shortvideo.bean.SVMyRepliseBean;
import com.synero.module.shortvideo.bean.SVThreadCommentBean;
import com.synero.module.shortvideo.bean.SVThreadDetailBean;

import io.reactivex.Observable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paging arguments are strings, and each parameter named type is actually sent as the pagesize
 * query value. Like and unlike use one path per target and differ only by verb: POST with a form
 * field named extra, DELETE with none. Retrofit leaves out a query or form field whose value is
 * null, so a null quote_comment_id, for example, posts a comment without that field.
 * deleteMyThreadData sends all ids in one ids query string, in whatever format the caller joins
 * them.
 */
public interface ShortVideoApi extends IBaseService {

    //根据首页或其他接口返回的各种ID获取帖子详情
    @Headers("Domain-Name: App")
    @GET("api/v4/paike/feeds/{thread_id}")
    Observable<DataResult<SVThreadDetailBean>> getThreadDetailById(@Path("thread_id") String threadId);

    //根据帖子或视频ID获取评论信息
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/paike/feeds/{thread_id}/comments")
    Observable<DataResult<MetaData<SVThreadCommentBean>>> getCommentByThreadId(@Path("thread_id") String id, @Query("page") String page, @Query("pagesize") String type);

    //发表评论
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @FormUrlEncoded
    @POST("api/v4/paike/feeds/{thread_id}/comments")
    Observable<DataResult> postThreadComment(@Path("thread_id") String id, @Field("content") String content, @Field("quote_comment_id") String quote_comment_id);


    //发帖
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @FormUrlEncoded
    @POST("api/v4/paike/feeds")
    Observable<DataResult> pushThread(@Field("topic_ids") String topic_ids,@Field("images") String images,@Field("video_url") String video_url,@Field("content") String content);

    //点赞
    @Headers("Domain-Name: App")
    @FormUrlEncoded
    @POST("api/v4/paike/feeds/{thread_id}/liked")
    Observable<DataResult<SVLikeCallBackBean>> postLikeThread(@Path("thread_id") String id, @Field("extra") String str);

    //取消点赞
    @Headers("Domain-Name: App")
    @DELETE("api/v4/paike/feeds/{thread_id}/liked")
    Observable<DataResult<SVLikeCallBackBean>> deleteLikeThread(@Path("thread_id") String id);

    //帖子评论点赞
    @Headers("Domain-Name: App")
    @FormUrlEncoded
    @POST("api/v4/paike/feeds/comments/{comment_id}/liked")
    Observable<DataResult<SVLikeCallBackBean>> postLikeComment(@Path("comment_id") String id, @Field("extra") String str);

    //帖子评论取消点赞
    @Headers("Domain-Name: App")
    @DELETE("api/v4/paike/feeds/comments/{comment_id}/liked")
    Observable<DataResult<SVLikeCallBackBean>> deleteLikeComment(@Path("comment_id") String id);

    //首页更多－话题标签信息
    @Headers("Domain-Name: App")
    @GET("api/v4/paike/feeds")
    Observable<DataResult<MetaData<SVHomeThreadsBean>>> getThreadsByTopicId(@Query("topic_id") String topic_id, @Query("page") String page, @Query("pagesize") String type);

    //我的发布
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/paike/my/feeds")
    Observable<DataResult<MetaData<SVHomeThreadsBean>>> getMyFeedsData(@Query("page") String page, @Query("pagesize") String type);


    //删除我的发布
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @DELETE("api/v4/paike/my/feeds")
    Observable<DataResult> deleteMyThreadData(@Query("ids") String ids);

    //我的评论
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/paike/my/comments")
    Observable<DataResult<MetaData<SVMyCommentsBean>>> getMyCommentsData(@Query("page") String page, @Query("pagesize") String type);

    //我的回复
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/paike/my/replys")
    Observable<DataResult<MetaData<SVMyRepliseBean>>> getMyReplysData(@Query("page") String page, @Query("pagesize") String type);
}
