package com.synero.module.livedetection.api;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.livedetection.model.IDCardBean;
import com.synero.module.retrofit2.IBaseService;

import io.reactivex.Observable;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 实名认证接口
 */
public interface CertificationApi extends IBaseService {

    /**
     * 身份证识别，表单字段 image 为 Base64 图片
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @POST("v4/users/ocr/idcard")
    Observable<DataResult<IDCardBean>> sendOcrData(@Body FormBody params);

    /**
     * 提交实名认证：姓名、身份证号、身份证正面照和活体检测的人脸照（均为 Base64）
     */
    @Headers({"Domain-Name: Api", "access_token: "})
    @FormUrlEncoded
    @POST("v4/users/certification")
    Observable<DataResult> postCertification(@Field("realname") String realname, @Field("idcard") String idcard,
                                             @Field("idcard_image") String idcardImage, @Field("face_image") String faceImage);
}
