/*
 * Declares a Retrofit service whose three GET calls return RxJava Observables of
 * DataResult-wrapped profile, status and growth-level data; each request is sent only when its
 * Observable is subscribed.
 */
package com.synero.module.mainapp.service;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.mainapp.bean.LevelData;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.bean.UserStatus;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface PersonPageApi extends IBaseService {

    /**
     * Both user endpoints send the Api domain header, while the level endpoint below sends App and
     * uses an api/ path prefix.
     */
    @Headers({"Domain-Name: Api", "access_token:access_token"})
    @GET("v4/users/profile")
    Observable<DataResult<UserData>> getUserInfo();


    @Headers({"Domain-Name: Api", "access_token:access_token"})
    @GET("v4/users/status")
    Observable<DataResult<UserStatus>> getUserStatus();

    /**
     * 用户成长值及等级信息
     */
    @Headers({"Domain-Name: App", "access_token:access_token"})
    @GET("api/v4/grow/info")
    Observable<DataResult<LevelData>> getUserLevel();
}
