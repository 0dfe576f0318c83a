/*
 * Declares a Retrofit service interface in which each method maps one HTTP call for news content:
 * feed and category lists, search and hot words, news detail, favorites, comments, subscriptions,
 * app lists and the message center. Each method returns an RxJava Observable of DataResult, so no
 * request is sent until the Observable is subscribed. Retrofit sends the "Domain-Name" value (Node
 * or Api) as an ordinary request header, so choosing the server from it is left to whatever
 * processes requests outside this interface. Most endpoints come in two overloads: a base form and
 * one that also sends client_id and city_id on the same path. Methods whose header list includes
 * "access_token:access_token" send that header with the literal value shown.
 */
package com.synero.module.information.http;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.information.model.CommentMyBean;
import com.synero.module.information.model.CommentRecieveBean;
import com.synero.module.information.model.IFSubscriptionBean;
import com.synero.module.information.model.IFSubscriptionHPMetaBean;
import com.synero.module.information.model.MessageItemBean;
import com.synero.module.information.model.NewShareEventBean;
import com.synero.module.information.model.NewsDetailBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.model.SearchAllBean;
import com.synero.module.retrofit2.IBaseService;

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

/**
 * 资讯 模块
 */
public interface InformationApi extends IBaseService {

    /**
     * 获取资讯Flow列表
     *
     * @param perPage
     * @param currentPage
     */
    @GET("api/v1/news_flow")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsFlowData(@Query("home_style") String homeStyle,
                                                                   @Query("current_page") String currentPage, @Query("per_page") String perPage);

    @GET("api/v1/news_flow")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsFlowData(@Query("home_style") String homeStyle,
                                                                   @Query("current_page") String currentPage, @Query("per_page") String perPage, @Query("client_id") String client_id, @Query("city_id") String city_id);


    /**
     * (新)从Api获取搜索信息
     */
    @GET("v5/search")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<SearchAllBean>> getSearchInfoData(@Query("kwd") String kwd, @Query("page") String page);

    /**
     * Search pages with a single page number, not the current_page/per_page pair the Node
     * endpoints use. Passing kwd "a", page "2", client "7" and city "3" builds
     * v5/search?kwd=a&page=2&client_id=7&city_id=3.
     */
    @GET("v5/search")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<SearchAllBean>> getSearchInfoData(@Query("kwd") String kwd, @Query("page") String page, @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * (新)从Api获取搜索热点信息
     */
    @GET("v5/search/hot_words")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<MetaData<String>>> getSearchHotWordData();

    /**
     * Each item in the returned MetaData is a bare String, so the hot words arrive as text with no
     * id or extra fields attached.
     */
    @GET("v5/search/hot_words")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<MetaData<String>>> getSearchHotWordData(@Query("client_id") String client_id, @Query("city_id") String city_id);


    /**
     * (旧)从Api获取搜索信息
     */
    @GET("v4/search")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<SearchAllBean>> getOldSearchInfoData(@Query("kwd") String kwd, @Query("page") String page);


    /**
     * (旧)从Api获取搜索热点信息
     */
    @GET("v4/search/hot_words")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<MetaData<String>>> getOldSearchHotWordData();


    /**
     * 获取资讯列表
     *
     * @param current_page
     * @param per_page
     */
    @GET("api/v1/news")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsListData(
            @Query("category_id") String category_id, @Query("current_page") String current_page, @Query("per_page") String per_page);


    /**
     * Paging values are Strings and go into the URL as given. For example, category "5",
     * current_page "2", per_page "10" yields api/v1/news?category_id=5&current_page=2&per_page=10
     * followed by the client_id and city_id pairs.
     */
    @GET("api/v1/news")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsListData(
            @Query("category_id") String category_id, @Query("current_page") String current_page, @Query("per_page") String per_page
            , @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * 获取相关资讯列表
     *
     * @param id
     */
    @GET("api/v1/news/{id}/related")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getRelationAlbumList(@Path("id") String id, @Query("news_type") String news_type
            , @Query("category_id") String category_id, @Query("num") String num);


    /**
     * The id is substituted into the path and URL-encoded by Retrofit by default, so an id
     * containing a slash does not add path segments. The four query values ride alongside it, and
     * any of them left null is dropped from the URL.
     */
    @GET("api/v1/news/{id}/related")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getRelationAlbumList(@Path("id") String id, @Query("news_type") String news_type
            , @Query("category_id") String category_id, @Query("num") String num, @Query("client_id") String client_id, @Query("city_id") String city_id);


    /**
     * 获取资讯收藏列表
     *
     * @param current_page
     * @param per_page
     */
    @GET("api/v1/news_collections")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsCollectionList(
            @Query("current_page") String current_page, @Query("per_page") String per_page);


    /**
     * Lists the user's collected items and carries the access_token header, unlike the plain feed
     * and list calls above, which send only Domain-Name.
     */
    @GET("api/v1/news_collections")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult<MetaData<NewsInfoBean>>> getNewsCollectionList(
            @Query("current_page") String current_page, @Query("per_page") String per_page, @Query("client_id") String client_id, @Query("city_id") String city_id);


    /**
     * 获取资讯详情
     *
     * @param id
     */
    @GET("api/v1/news/{id}")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<NewsDetailBean>> getNewsDetailData(@Path("id") String id);


    /**
     * 获取资讯详情
     *
     * @param id
     */
    @GET("api/v1/news/{id}")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<NewsDetailBean>> getNewsDetailData(@Path("id") String id, @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * 资讯被设为已读
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("api/v1/news/{id}/read")
    Observable<DataResult> postNewsReadEvent(@Path("id") String id, @Field("client_id") String client_id);

    /**
     * 分享事件后获取的奖励数据
     *
     * @param id
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    @POST("api/v1/news/{id}/share")
    Observable<DataResult<NewShareEventBean>> postNewsShareEvent(@Path("id") String id, @Field("client_id") String client_id);


    @FormUrlEncoded
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    @POST("api/v1/news/{id}/share")
    Observable<DataResult<NewShareEventBean>> postNewsShareEvent(@Path("id") String id, @Field("client_id") String client_id, @Field("city_id") String city_id);


    /**
     * 浏览是否收藏信息
     *
     * @param id
     */
    @GET("api/v1/news/{id}/collections")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult<String>> getNewsFavsCheck(@Path("id") String id);


    /**
     * This GET shares its path with the POST and DELETE below, so only the HTTP method separates
     * checking, adding and removing a favorite. The check result comes back as a plain String
     * payload.
     */
    @GET("api/v1/news/{id}/collections")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult<String>> getNewsFavsCheck(@Path("id") String id, @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * 给信息加收藏
     *
     * @param id
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    @POST("api/v1/news/{id}/collections")
    Observable<DataResult> postNewsFavs(@Path("id") String id, @Field("client_id") String client_id);

    /**
     * Adds a favorite. The id goes in the path and the two identifiers go as form fields, matching
     * the share call's pattern.
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    @POST("api/v1/news/{id}/collections")
    Observable<DataResult> postNewsFavs(@Path("id") String id, @Field("client_id") String client_id, @Field("city_id") String city_id);


    /**
     * 对某则信息取消收藏
     *
     * @param id
     */
    @DELETE("api/v1/news/{id}/collections")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult> deleteNewsFavs(@Path("id") String id);


    @DELETE("api/v1/news/{id}/collections")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult> deleteNewsFavs(@Path("id") String id, @Query("client_id") String client_id, @Query("city_id") String city_id);


    /**
     * 对某则信息发布评论
     *
     * @param id
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    @POST("api/v1/news/{id}/comments")
    Observable<DataResult> postCommentData(@Path("id") String id, @Field("pid") String pid, @Field("content") String content);

    /**
     * pid, content, client_id and city_id are all sent as form fields in the body. Any of them
     * passed as null is omitted, so the server receives only the fields that have values.
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    @POST("api/v1/news/{id}/comments")
    Observable<DataResult> postCommentData(@Path("id") String id, @Field("pid") String pid, @Field("content") String content, @Field("client_id") String client_id, @Field("city_id") String city_id);


    /**
     * 获取资讯栏目信息
     */
    @GET("api/v1/categorys")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<CategoryListBean>> getCategoryData(@Query("pid") String pid);


    /**
     * The parameter order differs from the other overloads: city_id comes second and client_id
     * third. A caller copying arguments from a neighbouring method in client-then-city order would
     * send the two values swapped.
     */
    @GET("api/v1/categorys")
    @Headers({"Domain-Name: Node"})
    Observable<DataResult<CategoryListBean>> getCategoryData(@Query("pid") String pid, @Query("city_id") String city_id, @Query("client_id") String clientId);


    /**
     * 获取用户其对该栏目的订阅信息
     *
     * @param cate_id
     */
    @GET("api/v1/news/subscribe_info")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult<IFSubscriptionBean>> getSubscribeInfo(@Query("cate_id") String cate_id);

    /**
     * 获取订阅列表
     */
    @GET("api/v1/news/city_subscribe_list")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult<MetaData<IFSubscriptionBean>>> getSubscribeList(@Query("current_page") String current_page,
                                                                          @Query("per_page") String per_page, @Query("keywords") String keywords);

    /**
     * 订阅
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    @POST("api/v1/news/add_city_subscribe")
    Observable<DataResult> post_add_city_subscribe(@Field("cate_id") String cate_id);


    /**
     * 取消订阅
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    @POST("api/v1/news/delete_city_subscribe")
    Observable<DataResult> post_delete_city_subscribe(@Field("cate_id") String cate_id);


    /**
     * 获取APP列表信息
     */
    @GET("v4/client/apps")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<AppInfoBean>> getAppInfoData(@Query("categoryid") String cateType);

    /**
     * The query key is categoryid while the Java parameter is cateType, so the value passed first
     * lands under categoryid in the URL, followed by client_id and city_id.
     */
    @GET("v4/client/apps")
    @Headers({"Domain-Name: Api"})
    Observable<DataResult<AppInfoBean>> getAppInfoData(@Query("categoryid") String cateType, @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * 消息中心
     */
    @GET("v5/message")
    @Headers({"Domain-Name: Api", "access_token:access_token"})
    Observable<DataResult<MetaData<MessageItemBean>>> getMessageList(
            @Query("cur_page") String cur_page,
            @Query("per_page") String per_page,
            @Query("is_ignore") String is_ignore,
            @Query("is_read") String is_read,
            @Query("homepage_show") String homepage_show,
            @Query("is_sys") String is_sys);

    /**
     * 消息设为已读
     */
    @Headers({"Domain-Name: Api", "access_token:access_token"})
    @PUT("v5/message/{client_id}/{id}/read")
    Observable<DataResult> putReadMessage(@Path("client_id") String client_id, @Path("id") String id, @Body FormBody body);


    /**
     * Here client_id is a path segment rather than a query value. For example, client "7" and id
     * "42" give v5/message/7/42/ignore. The FormBody is sent exactly as the caller built it, as a
     * form-encoded body.
     */
    @Headers({"Domain-Name: Api", "access_token:access_token"})
    @PUT("v5/message/{client_id}/{id}/ignore")
    Observable<DataResult> putIgnoreMessage(@Path("client_id") String client_id, @Path("id") String id, @Body FormBody body);

    /**
     * This method declares no headers, so the request carries neither Domain-Name nor
     * access_token, unlike the read and ignore calls on the same message path.
     */
    @DELETE("v5/message/{client_id}/{id}")
    Observable<DataResult> deleteMessage(@Path("client_id") String client_id, @Path("id") String id);

    /**
     * 获取头版订阅列表
     */
    @GET("api/v1/news/subscribe_list")
    @Headers({"Domain-Name: Node", "access_token:access_token"})
    Observable<DataResult<IFSubscriptionHPMetaBean>> getHPSubscribeList(@Query("current_page") String current_page, @Query("per_page") String per_page);

    /**
     * 我收到的评论
     */
    @GET("api/v1/my/my_receive_comment_list")
    @Headers({"Domain-Name: Node","access_token:access_token"})
    Observable<DataResult<MetaData<CommentRecieveBean>>> getRecieveComment(
            @Query("current_page") String current_page, @Query("per_page") String per_page);

    /**
     * Same received-comments request with client_id and city_id appended as query parameters.
     * Paging still relies on current_page and per_page.
     */
    @GET("api/v1/my/my_receive_comment_list")
    @Headers({"Domain-Name: Node","access_token:access_token"})
    Observable<DataResult<MetaData<CommentRecieveBean>>> getRecieveComment(
            @Query("current_page") String current_page, @Query("per_page") String per_page, @Query("client_id") String client_id, @Query("city_id") String city_id);

    /**
     * 我发起的评论
     */
    @GET("api/v1/my/my_comment_list")
    @Headers({"Domain-Name: Node","access_token:access_token"})
    Observable<DataResult<MetaData<CommentMyBean>>> getMyComment(
            @Query("current_page") String current_page, @Query("per_page") String per_page);

    /**
     * Same list of comments the user posted, with client_id and city_id added to the query. The
     * result items are CommentMyBean, not the CommentRecieveBean type used by the
     * received-comments list above.
     */
    @GET("api/v1/my/my_comment_list")
    @Headers({"Domain-Name: Node","access_token:access_token"})
    Observable<DataResult<MetaData<CommentMyBean>>> getMyComment(
            @Query("current_page") String current_page, @Query("per_page") String per_page, @Query("client_id") String client_id, @Query("city_id") String city_id);
}
