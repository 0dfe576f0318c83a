/*
 * A Retrofit interface declaring the upload endpoints, each returning an Observable of a
 * DataResult wrapper. Every method sends a Domain-Name header and an access_token header whose
 * value is empty. The header is Upload for the media and file posts and App for the upload-id
 * request. The media, avatar and file endpoints take a ready-built multipart body, while
 * getUploadId takes a FormBody.
 */
package com.synero.module.upload;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.IBaseService;
import com.synero.module.upload.bean.MediaUploadBean;
import com.synero.module.upload.bean.UploadIdBean;

import io.reactivex.Observable;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * postImages and postImagesBase64 both target v4/images. They differ only in encoding: a multipart
 * body versus the url-encoded fields is_check, upload_id, appid, content and authorized.
 */
public interface UploadApi extends IBaseService {

    /**
     * 图片上传
     * @param body
     * @return
     */
    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/images")
    Observable<DataResult<MediaUploadBean>> postImages(@Body MultipartBody body);

    /**
     * 图片上传（表单字段提交内容）
     *
     * @param is_check
     * @param upload_id
     * @param appid
     * @param content
     * @param authorized
     * @return
     */
    @FormUrlEncoded
    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/images")
    Observable<DataResult<MediaUploadBean>> postImagesBase64(@Field("is_check") String is_check, @Field("upload_id") String upload_id, @Field("appid") String appid, @Field("content") String content, @Field("authorized") String authorized);

    /**
     * 视频上传
     * @param body
     * @return
     */
    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/videos")
    Observable<DataResult<MediaUploadBean>> postVideos(@Body MultipartBody body);

    /**
     * 音频上传
     * @param body
     * @return
     */
    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/audios")
    Observable<DataResult<MediaUploadBean>> postAudios(@Body MultipartBody body);

    /**
     * 头像上传
     * @param body
     * @return
     */
    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/avatars")
    Observable<DataResult<MediaUploadBean>> postAvatars(@Body MultipartBody body);

    /**
     * 公共文件上传
     * @param body
     * @return
     */
    @Headers({"Domain-Name: Upload", "access_token: "})
    @POST("v4/files")
    Observable<DataResult<MediaUploadBean>> postFile(@Body MultipartBody body);

    /**
     * 获取上传 ID
     */
    @Headers({"Domain-Name: App", "access_token: "})
    @POST("api/v4/file/get-upload-id")
    Observable<DataResult<UploadIdBean>> getUploadId(@Body FormBody body);
}
