/*
 * Declares the device bind call as a form-encoded POST. Each argument becomes one form field named
 * by its @Field value, and the response data is typed as Object.
 */
package com.synero.module.device;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 设备绑定
 */
public interface DeviceApi extends IBaseService {

    @Headers({"Domain-Name: Api"})
    @FormUrlEncoded
    @POST("v4/devices/bind")
    Observable<DataResult<Object>> bindDevice(@Field("device_id") String device_id,
                                              @Field("device_token") String device_token,
                                              @Field("push_channel") String push_channel,
                                              @Field("platform") String platform,
                                              @Field("type") String type);
}
