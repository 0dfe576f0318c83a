/*
 * Declares the Retrofit endpoints of the video-on-demand service. Each endpoint returns an RxJava
 * Observable whose body is wrapped in DataResult, and list replies are wrapped again in MetaData
 * for paging. Callers get an implementation from HttpFactory.INSTANCE.getService(TVApi.class) and
 * pick threads themselves, as the fragments do with subscribeOn(io) and observeOn(main). List
 * calls take page and page_size as strings, and write calls take a FormBody built by the caller.
 */
package com.synero.module.television.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.television.bean.CommentsBean;
import com.synero.module.television.bean.ProgramBean;
import com.synero.module.television.bean.ProgramCollectBean;
import com.synero.module.television.bean.TVCategoryBean;
import com.synero.module.television.bean.TVCommentMyBean;
import com.synero.module.television.bean.TVDetailBean;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TVApi extends IBaseService {

    /**
     * Category list; the only method here whose headers omit access_token.
     */
    @GET("api/vod/categories")
    @Headers("Domain-Name: TV")
    Observable<DataResult<MetaData<TVCategoryBean>>> getCategories(@Query("tpe")String tpe, @Query("page") String page,
                                                                   @Query("page_size") String page_size);
    // 节目列表
    @GET("api/vod/videos")
    @Headers({"Domain-Name: TV","access_token:access_token"})
    Observable<DataResult<MetaData<ProgramBean>>> getProgramList(@Query("cid")String cid, @Query("page") String page,
                                                        @Query("page_size") String page_size);
//    详情
    @GET("api/vod/videos/{id}")
    @Headers({"Domain-Name: TV","access_token:access_token"})
    Observable<DataResult<TVDetailBean>> getDetail(@Path("id") String id);
//    收藏
    @GET("api/vod/videos/favs")
    @Headers({"Domain-Name: TV","access_token:access_token"})
    Observable<DataResult<MetaData<ProgramCollectBean>>> getCollectData(@Query("tpe")String tpe, @Query("page") String page,
                                                                        @Query("page_size") String page_size);

//我的点播评论
    @GET("api/vod/video/comments")
    @Headers({"Domain-Name: TV","access_token:access_token"})
    Observable<DataResult<MetaData<TVCommentMyBean>>> getMyCommentData(@Query("tpe")String tpe, @Query("page") String page,
                                                                       @Query("page_size") String page_size);

    //电视视频评论列表
    @GET("api/vod/video/{obj_id}/comments")
    @Headers({"Domain-Name: TV","access_token:access_token"})
    Observable<DataResult<MetaData<CommentsBean>>> getComments(@Path("obj_id") String obj_id, @Query("page") String page,
                                                               @Query("page_size") String page_size);

//    添加评论
    @Headers({"Domain-Name: TV","access_token:access_token"})
    @POST("api/vod/video/{obj_id}/comments")
    Observable<DataResult<CommentsBean>> postComments(@Path("obj_id")String id,@Body FormBody body);

//    　视频点播收藏
    @Headers({"Domain-Name: TV","access_token:access_token"})
    @POST("api/vod/videos/{id}/fav")
    Observable<DataResult> postCollect(@Path("id")String id,@Body FormBody body);

//    取消视频点播收藏
    @Headers({"Domain-Name: TV","access_token:access_token"})
    @POST("api/vod/videos/{id}/unfav")
    Observable<DataResult> cancelCollect(@Path("id")String id,@Body FormBody body);
}
