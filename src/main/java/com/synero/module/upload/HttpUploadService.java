/*
 * Entry points for sending images, videos, audio, GIFs and avatars to the upload host. The plain
 * image, video and audio overloads default the watermark flag to false and hand the work to
 * UploadFileUtil. The other methods build the multipart form themselves. They put a client id, a
 * timestamp in seconds and a nonce into a map, sign that map, and copy each entry into form
 * fields. They then post through a Retrofit upload client, subscribing on the IO scheduler and
 * delivering on the main thread. Results reach either a CallBack's success and failure methods or
 * a FileUploadObserver, which is also handed to the request body that wraps the file.
 */
package com.synero.module.upload;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.BaseUploadObserver;
import com.synero.module.retrofit.api.FileUploadObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.retrofit.util.HttpSignUtil;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.upload.bean.MediaUploadBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传逻辑
 */
public class HttpUploadService {

    /**
     * Read once when the class loads. The three URL constants below are concatenated from it at
     * that moment, so a later reassignment would not change them.
     */
    private static String BASE_URL = HostConstant.Upload_Host;

    /**
     * Each constant appends a v4 path to BASE_URL, giving endpoints like BASE_URL + "v4/images".
     */
    public static final String POST_IMAGES = BASE_URL + "v4/images";//图片上传
    public static final String POST_VIDEOS = BASE_URL + "v4/videos";//视频上传
    public static final String POST_AUDIOS = BASE_URL + "v4/audios";//音频上传

    /**
     * 上传图片
     *
     * @param appId
     * @param path
     * @param callBack
     */
    public static void uploadImages(Context context, String appId, String path, CallBack<MediaUploadBean> callBack) {
        // Without a watermark flag, the upload defaults to no watermark.
        uploadImages(context, appId, false, path, callBack);
    }

    /**
     * 上传图片
     *
     * @param appId
     * @param path
     * @param callBack
     */
    public static void uploadImages(Context context, String appId, boolean isWatermark, String path, CallBack<MediaUploadBean> callBack) {
        UploadFileUtil.uploadImages(context, appId, isWatermark, path, callBack);
    }


    /**
     * imgType is passed through unchanged, along with the path.
     */
    public static void uploadImagesBase64(Context context, String appId, String path, String imgType, CallBack<MediaUploadBean> callBack){
        UploadFileUtil.uploadImagesBase64(context, appId, path, imgType, callBack);
    }

    /**
     * 上传视频逻辑
     *
     * @param context  上下文
     * @param appId    appId
     * @param path     上传路径
     * @param callBack 回调
     */
    public static void uploadVideos(Context context, String appId, String path, CallBack<MediaUploadBean> callBack) {
        uploadVideos(context, appId, false, path, callBack);
    }

    /**
     * 上传视频逻辑
     *
     * @param context  上下文
     * @param appId    appId
     * @param path     路径
     * @param callBack 回调
     */
    public static void uploadVideos(Context context, String appId, boolean isWatermark, String path, CallBack<MediaUploadBean> callBack) {
        // All three watermark overloads delegate straight to UploadFileUtil, which does the form
        // building and signing for them.
        UploadFileUtil.uploadVideos(context, appId, isWatermark, path, callBack);
    }

    /**
     * 上传音频
     *
     * @param appId
     * @param path
     * @param callBack
     */
    public static void uploadAudios(Context context, String appId, String path, CallBack<MediaUploadBean> callBack) {
        uploadAudios(context, appId, false, path, callBack);
    }

    /**
     * 上传音频
     *
     * @param appId
     * @param path
     * @param callBack
     */
    public static void uploadAudios(Context context, String appId, boolean isWatermark, String path, CallBack<MediaUploadBean> callBack) {
        UploadFileUtil.uploadAudios(context, appId, isWatermark, path, callBack);
    }

    /**
     * 上传GIF
     */
    public static void uploadGifImages(Context context, String appId, String path, CallBack<MediaUploadBean> callBack) {
        // Unix time in whole seconds as a string, e.g. 12345678 ms becomes "12345".
        String timestamp = (System.currentTimeMillis() / 1000 + "");
        HashMap<String, Object> map = new HashMap<>();
        // client_id holds the city id from the app config, turned into a string.
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        // The signature is computed after client_id, timestamp and nonce are in the map and before
        // signature itself is added, so it never signs itself. Moving this line earlier would sign
        // fewer fields.
        map.put("signature", HttpSignUtil.createUploadSignature(map));

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        builder.addFormDataPart("type", "image/gif");
        // The file part always has the name public.gif and a generic octet-stream type; the real
        // type travels in the type field above.
        builder.addFormDataPart("content", "public.gif", RequestBody.create(MediaType.parse("application/octet-stream"), new File(path)));
        // The form values are read back from the signed map, so the server receives exactly the
        // strings that were signed.
        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());

        // GIFs go to the same v4/images endpoint as ordinary images, told apart only by the type
        // field.
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean res) {
                        callBack.onSuccess(res);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        // The base observer's error handling runs first, and only then is the
                        // caller told of the failure.
                        super.onHandleError(error);
                        callBack.onFailure(error);
                    }

                });
    }

    /**
     * 上传图片，isThumb 指定是否进行缩略图处理
     * @param context
     * @param appId
     * @param path
     * @param isThumb
     * @param callBack
     */
    public static void uploadImagesIsThumb(Context context, String appId, String path,int isThumb, CallBack<MediaUploadBean> callBack) {
        String timestamp = (System.currentTimeMillis() / 1000 + "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        // Same signing order as the GIF upload: client_id, timestamp and nonce first, then the
        // signature over those three.
        map.put("signature", HttpSignUtil.createUploadSignature(map));

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        // The int is sent as its decimal text, e.g. 0 becomes "0" and 1 becomes "1".
        builder.addFormDataPart("thumb", "" + isThumb);
        // The file name is always public.jpg, whatever the file's real extension.
        builder.addFormDataPart("content", "public.jpg", RequestBody.create(MediaType.parse("application/octet-stream"), new File(path)));
        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());

        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean res) {
                        callBack.onSuccess(res);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        callBack.onFailure(error);
                    }

                });
    }


    /**
     * 上传视频逻辑
     *
     * @param context  上下文
     * @param appId    appId
     * @param path     上传路径
     * @param callBack 回调
     */
    public static void uploadVideos(Context context, String appId, String path, FileUploadObserver<MediaUploadBean> callBack) {
        // This overload differs from the CallBack version by taking a FileUploadObserver, which
        // also watches the file body.
        String timestamp = (System.currentTimeMillis() / 1000 + "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        map.put("signature", HttpSignUtil.createUploadSignature(map));

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        builder.addFormDataPart("type", "video/mp4");
        // The access token is sent only for a logged-in user and is not part of the signed map.
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());
        // The file part goes last, after the signed fields. Its body wraps the file together with
        // the observer.
        builder.addFormDataPart("content", "public.mp4", new UploadFileRequestBody(new File(path), callBack));

        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postVideos(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    /**
     * 上传头像，特殊逻辑。
     *
     * @param path
     * @param callBack
     */
    public static void uploadAvatars(Context context, String path, CallBack<MediaUploadBean> callBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(path));
        // The part name keeps the source extension, e.g. "/a/me.png" gives "avatar.png". A path
        // with no extension falls back to "avatar.jpg".
        builder.addFormDataPart("content", TextUtils.isEmpty(FileUtils.getFileExtension(path)) ? "avatar.jpg" : "avatar." + FileUtils.getFileExtension(path), body);

        String timestamp = (System.currentTimeMillis() / 1000 + "");

        HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        // city_id is stored as the raw value, not a string, and only turned into text when copied
        // into the form below.
        map.put("city_id", AppCenter.INSTANCE.appConfig().getCityId());
        map.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        // Unlike the other uploads, this signs with createSignature over a larger map that also
        // includes city_id and access_token.
        map.put("signature", HttpSignUtil.createSignature(map));

        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());
        builder.addFormDataPart("city_id", map.get("city_id").toString());
        builder.addFormDataPart("access_token", map.get("access_token").toString());

        // Avatars are posted through the shared HttpFactory service to v4/avatars rather than the
        // RetrofitFactory upload client, and handled by a BaseUploadObserver.
        HttpFactory.INSTANCE.getService(UploadApi.class).postAvatars(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseUploadObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean res) {
                        callBack.onSuccess(res);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        callBack.onFailure(error);
                    }

                });

    }


    public static void uploadImagesTest(Context context, String appId, String path, FileUploadObserver<MediaUploadBean> callBack) {
        String timestamp = (System.currentTimeMillis() / 1000 + "");

        HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        map.put("signature", HttpSignUtil.createUploadSignature(map));

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appId + "");
        // The thumb flag is fixed at "1" here, while the content part carries the observer so it
        // can follow the file body.
        builder.addFormDataPart("thumb", "1");
        builder.addFormDataPart("content", "public.jpg", new UploadFileRequestBody(new File(path), callBack));
        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());

        // The test upload posts to v4/images, like the normal image upload.
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class)
                .postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

}
