/*
 * Declares the ShaiBar feature's HTTP calls as Retrofit methods, obtained through
 * HttpFactory.INSTANCE.getService, as the report fragment does for submitReason. Every method
 * returns an RxJava Observable, so no request goes out until a caller subscribes, and the response
 * is parsed into DataResult, typed per call where the payload matters. Path segments come from
 * @Path values and query strings from @Query. Form bodies come either from @Field parameters under
 * @FormUrlEncoded or from a FormBody the caller builds. Page numbers and ids are all passed as
 * strings.
 */
package com.synero.module.shaibar.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.shaibar.bean.NoticeBean;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;
import com.synero.module.shaibar.bean.ShaiBarDetailListItemBean;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.bean.ShaiBarMetaData;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarRepliesBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.bean.ShaiBarTopicBean;
import com.synero.module.shaibar.bean.bbsAskingBean;

import io.reactivex.Observable;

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

public interface ShaiBarApi extends IBaseService {


    /**
     * 获取晒吧首页数据及帖子列表
     *
     * @param page 分页
     * @param type 排序
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/index")
    Observable<DataResult<ShaiBarHomeTypeBean>> getBBSHomeData(@Query("page") String page, @Query("order") String type, @Query("top_id") String top_id);

    /**
     * 获取晒吧默认首页数据及帖子列表
     *
     * @param page 分页
     * @param type 排序
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/default")
    Observable<DataResult<ShaiBarHomeTypeBean>> getNoBBSHomeData(@Query("page") String page, @Query("order") String type, @Query("top_id") String top_id);

    /**
     * 发布内容
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/baoliaos/threads")
    Observable<DataResult> fabuContent(@Body FormBody date);

    /**
     * 我的帖子-评论列表
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/threads/comments")
    Observable<DataResult<MetaData<ShaiBarCommentsBean>>> getComments(@Query("page") String page);

    /**
     * 我的帖子-@我列表
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/threads/replies")
    Observable<DataResult<MetaData<ShaiBarRepliesBean>>> getReplies(@Query("page") String page);

    /**
     * 我的帖子-收藏列表
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/threads/favs")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getFavsThreads(@Query("page") String page);

    /**
     * 我的帖子-我的发帖列表
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/threads/me")
    Observable<DataResult<MetaData<ShaiBarListItemBean>>> getMyThreads(@Query("page") String page);

    /**
     * 我的帖子-删除我的帖子
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @DELETE("api/v4/baoliaos/threads/me/{id}")
    Observable<DataResult> deletaMyThreads(@Path("id") String threadId);

    /**
     * 获取打赏人列表
     */
    @Headers({"Domain-Name: Api"})
    @GET("v4/reward/sendlog")
    Observable<DataResult<MetaData<RewardPersonBean>>> getRewardList(@Query("app_id") String appId, @Query("obj_id") String objId, @Query("cur_page") String curPage, @Query("per_page") String perPage);


    /**
     * 社区问题——问题及列表
     */
    @Headers({"Domain-Name: News", "access_token:access_token"})
    @GET("api/v1/asking/index")
    Observable<DataResult<bbsAskingBean>> getBBSAsking();


    /**
     * 提交评论（回复指定评论）
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/baoliaos/threads")
    Observable<DataResult<ShaiBarPostsDataBean>> submitContext(@Field("thread_id") String tid, @Field("pid") String pid, @Field("content") String content);

    /**
     * 帖子点赞
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @PUT("api/v4/baoliaos/threads/{thread_id}/like")
    Observable<DataResult> postLike(@Path("thread_id") String newsId, @Body FormBody formBody);

    /**
     * 取消收藏
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @DELETE("api/v4/baoliaos/threads/{id}/unfav")
    Observable<DataResult> deleteUnfav(@Path("id") String newsId);


    /**
     * 收藏取消收藏
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/baoliaos/threads/{thread_id}/collect")
    Observable<DataResult> collect(@Path("thread_id") String threadId, @Body FormBody formBody);

    /**
     * 根据分类id和当前页码获取帖子列表
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/categorys/{cate_id}/threads")
    Observable<DataResult<MetaData<ShaiBarThreadsDetailBean>>> getCategorysList(@Path("cate_id") String cate_id, @Query("page") String page, @Query("order") String type);

    /**
     * 社区——圈子列表
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/bbs/index")
    Observable<DataResult<ShaiBarHomeTypeBean>> getBBSQuanzi();

    /**
     * 社区——帖子详情和帖子评论
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/posts/{thread_id}")
    Observable<DataResult<ShaiBarMetaData<ShaiBarDetailListItemBean>>> getTieZiDetail(@Path("thread_id") String threadId);

    /**
     * 举报
     * /api/v4/baoliaos/posts/{post_id}/report
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/baoliaos/posts/{post_id}/report")
    Observable<DataResult> submitReason(@Path("post_id") String post_id, @Field("reason") String reason, @Field("content") String content);

    /**
     * 话题——话题详情
     */
    @GET("api/v4/baoliaos/topics/{topic_id}")
    Observable<DataResult<ShaiBarTopicBean>> getTopicBean(@Path("topic_id") String topic_id);

    /**
     * 帖子是否点过赞
     */
    @GET("api/v4/baoliaos/threads/{thread_id}/islike")
    Observable<DataResult> getIsLike(@Path("thread_id") String thread_id);

    /**
     * 帖子评论点赞
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/baoliaos/posts/{post_id}/like")
    Observable<DataResult> postCommentLike(@Path("post_id") String post_id, @Body FormBody formBody);

    /**
     * 话题——话题下的帖子列表
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/topics/{topic_id}/threads")
    Observable<DataResult<ShaiBarHuatiListBean>> getCircleOrTopicList(@Path("topic_id") String topic_id, @Query("page") String page);

    /**
     * 晒吧-忽略消息提示
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("api/v4/baoliaos/hints/ignore")
    Observable<DataResult> cancelNotice(@Body FormBody formBody);

    /**
     * 晒吧消息
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/baoliaos/hints")
    Observable<DataResult<NoticeBean>> getNotice();

    /**
     * 社区——分享
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @POST("/api/v4/baoliaos/threads/{thread_id}/share")
    Observable<DataResult> postShare(@Path("thread_id") String thread_id);

    /**
     * 社区——默认信息
     */
    @Headers("Domain-Name: App")
    @GET("api/v4/baoliaos/conf")
    Observable<DataResult> getConfig();

}
