/*
 * Retrofit interface for the activity endpoints; each method returns an RxJava Observable of
 * DataResult. Every method sends the header "Domain-Name: App", and the my and collects methods
 * also send an access_token header with an empty value. The filtered list takes three filter ids
 * and a page number; the tags call takes nothing.
 */
package com.synero.module.saasactivity.services;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.DTO.ActivityTagsDTO;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * 活动接口。筛选参数为 null 时不发送，表示不限
 */
public interface ActivityService extends IBaseService {

    @Headers({"Domain-Name: App"})
    @GET("api/v4/activities")
    Observable<DataResult<ActivityListDTO>> getActvityList(@Query("state_id") String stateId, @Query("area_id") String areaId,
                                                           @Query("tag_id") String tagId, @Query("page") int page);

    @Headers({"Domain-Name: App"})
    @GET("api/v4/activities/tags")
    Observable<DataResult<ActivityTagsDTO>> getActivityTags();

    /**
     * 我报名的活动
     */
    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/activities/my")
    Observable<DataResult<ActivityListDTO>> getMyActivityList(@Query("page") int page);

    /**
     * 我收藏的活动
     */
    @Headers({"Domain-Name: App", "access_token: "})
    @GET("api/v4/activities/collects")
    Observable<DataResult<ActivityListDTO>> getCollectActivityList(@Query("page") int page);
}
