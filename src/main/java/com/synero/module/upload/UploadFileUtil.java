/*
 * Uploads images, videos, audio, base64 images and content-Uri files to the upload service and
 * reports each result through a CallBack. Every public entry point first checks
 * Constant.ifNeedUploadId. When it is set, it requests an upload id, then passes that id to a
 * private post method; otherwise it passes an empty string. Most post methods build the same
 * signed field set (client_id, timestamp, nonce, signature, is_check, upload_id, is_private) into
 * a multipart form next to the media part. Each request is subscribed on the io scheduler and
 * observed on the Android main thread. The result or ErrorMsg is then forwarded to the caller's
 * CallBack.
 */
package com.synero.module.upload;

import ando.file.core.FileMimeType;
import ando.file.core.FileUtils;

import android.content.Context;
import android.net.Uri;

import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit.api.RetrofitFactory;
import com.synero.module.retrofit.util.HttpSignUtil;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.upload.bean.MediaUploadBean;
import com.synero.module.upload.bean.UploadIdBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Stateless static helper; nothing is stored between calls, so concurrent uploads share no fields
 * and each builds its own map and multipart body.
 */
public class UploadFileUtil {


    /**
     * Uploads a local image path; the chosen upload id or an empty string decides whether the
     * image request is sent with is_check 1 or 0.
     */
    public static void uploadImages(Context context, String appid, boolean isPrivacy, String file, CallBack<MediaUploadBean> callBack) {

        // A global flag read at call time; flipping it changes every later upload to skip or add
        // the extra upload-id round trip.
        if (Constant.ifNeedUploadId) {
            FormBody.Builder builder = new FormBody.Builder();
            // The upload-id request carries an empty form body; the only input is whatever the
            // shared service adds itself.
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean uploadIdBean) {
                            // Runs on the main thread because of observeOn, so the follow-up image
                            // request is built on the main thread and then moved to io by its own
                            // subscribeOn.
                            postImages(context, uploadIdBean.upload_id, isPrivacy, appid, file, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg e) {
                            // The base observer's handling runs first, then the caller is told; a
                            // failed id request means no image request is sent at all.
                            super.onHandleError(e);
                            callBack.onFailure(e);
                        }
                    });
        } else {
            // The empty string is the marker the post methods test with isEmpty to send is_check 0
            // and an empty upload_id.
            postImages(context, "", isPrivacy, appid, file, callBack);
        }
    }


    /**
     * Same two-step flow as uploadImages, but it finishes in postVideos, which sends a type field
     * of video/mp4 and no thumb field.
     */
    public static void uploadVideos(Context context, String appid, boolean isPrivacy, String file, CallBack<MediaUploadBean> callBack) {

        if (Constant.ifNeedUploadId) {
            FormBody.Builder builder = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean uploadIdBean) {
                            postVideos(context, uploadIdBean.upload_id, isPrivacy, appid, file, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg e) {
                            super.onHandleError(e);
                            callBack.onFailure(e);
                        }
                    });
        } else {
            postVideos(context, "", isPrivacy, appid, file, callBack);
        }
    }

    /**
     * Uploads an already base64-encoded image as plain arguments to the service call; unlike the
     * file uploads it builds no signature, timestamp or nonce here.
     */
    public static void uploadImagesBase64(Context context, String appid, String base64, String authorized, CallBack<MediaUploadBean> callBack) {

        if (Constant.ifNeedUploadId) {
            FormBody.Builder builder = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean uploadIdBean) {
                            // The caller's authorized value is handed on as the applyId parameter
                            // of postImageBase64.
                            postImageBase64(context, uploadIdBean.upload_id, appid, base64, authorized, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg e) {
                            super.onHandleError(e);
                            callBack.onFailure(e);
                        }
                    });
        } else {
            postImageBase64(context, "", appid, base64, authorized, callBack);
        }
    }


    /**
     * Same two-step flow, ending in postAudios, which additionally attaches the access token when
     * a user is logged in.
     */
    public static void uploadAudios(Context context, String appid, boolean isPrivacy, String file, CallBack<MediaUploadBean> callBack) {

        if (Constant.ifNeedUploadId) {
            FormBody.Builder builder = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean uploadIdBean) {
                            postAudios(context, uploadIdBean.upload_id, isPrivacy, appid, file, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg e) {
                            super.onHandleError(e);
                            callBack.onFailure(e);
                        }
                    });
        } else {
            postAudios(context, "", isPrivacy, appid, file, callBack);
        }
    }



    /**
     * Builds the signed multipart form for one image file and posts it to the upload host; the
     * result is delivered on the main thread.
     */
    private static void postImages(Context context, String uploadId, boolean isPrivacy, String appid,
                                   String file, CallBack<MediaUploadBean> callBack) {
        // Seconds since the epoch as a string, using integer division: 12345678 ms gives "12345".
        String timestamp = (System.currentTimeMillis() / 1000) + "";

        HashMap<String, Object> map = new HashMap<>();
        // The client_id value is taken from the app config's city id, converted to a string.
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        // The signature is computed while the map holds only client_id, timestamp and nonce, so
        // isPrivacy, is_check and upload_id are not in what it is given; moving those puts above
        // this line would change its input.
        map.put("signature", HttpSignUtil.createUploadSignature(map));
        // Stored under the key isPrivacy but sent below as the form field is_private, as "1" or
        // "0".
        map.put("isPrivacy", isPrivacy ? "1" : "0");
        // A non-empty id from the first request marks the upload as checked; an empty id,
        // including one the server returned empty, falls to is_check 0.
        if (!uploadId.isEmpty()) {
            map.put("is_check", "1");
            map.put("upload_id", uploadId);
        } else {
            map.put("is_check", "0");
            map.put("upload_id", "");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // String concatenation turns a null appid into the text "null" rather than throwing.
        builder.addFormDataPart("appid", appid + "");
        // Only the image upload sends thumb=1; the video, audio and Uri uploads omit it.
        builder.addFormDataPart("thumb", "1");
        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());
        builder.addFormDataPart("is_check", map.get("is_check").toString());
        builder.addFormDataPart("upload_id", map.get("upload_id").toString());
        builder.addFormDataPart("is_private", map.get("isPrivacy").toString());
        // RequestBody.create with a File reads the file when the body is written, so a missing
        // path fails during the network call, not here.
        RequestBody requestImg = RequestBody.create(MediaType.parse("application/octet-stream"), new File(file));
        // The part's file name is always public.jpg whatever the real file is called.
        builder.addFormDataPart("content", "public.jpg", requestImg);

        // Images go through RetrofitFactory against HostConstant.Upload_Host, while videos and Uri
        // files use the HttpFactory service.
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class).postImages(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg e) {
                        super.onHandleError(e);
                        callBack.onFailure(e);
                    }
                });
    }



    /**
     * Same signed field set as postImages, with a fixed type of video/mp4 and a file name of
     * public.mp4.
     */
    private static void postVideos(Context context, String uploadId, boolean isPrivacy, String appid,
                                   String file, CallBack<MediaUploadBean> callBack) {
        String timestamp = (System.currentTimeMillis() / 1000) + "";

        HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        map.put("signature", HttpSignUtil.createUploadSignature(map));
        map.put("isPrivacy", isPrivacy ? "1" : "0");
        if (!uploadId.isEmpty()) {
            map.put("is_check", "1");
            map.put("upload_id", uploadId);
        } else {
            map.put("is_check", "0");
            map.put("upload_id", "");
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appid + "");
        // The type is fixed text, not detected from the file, so any file passed here is declared
        // as video/mp4.
        builder.addFormDataPart("type", "video/mp4");
        RequestBody requestImg = RequestBody.create(MediaType.parse("application/octet-stream"), new File(file));
        builder.addFormDataPart("content", "public.mp4", requestImg);

        // The signed fields follow the media part here, whereas postImages adds them before it;
        // the field values are the same either way.
        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());
        builder.addFormDataPart("is_check", map.get("is_check").toString());
        builder.addFormDataPart("upload_id", map.get("upload_id").toString());
        builder.addFormDataPart("is_private", map.get("isPrivacy").toString());

        // Sent through the HttpFactory service rather than the upload-host Retrofit used for
        // images and audio.
        HttpFactory.INSTANCE.getService(UploadApi.class).postVideos(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg e) {
                        super.onHandleError(e);
                        callBack.onFailure(e);
                    }
                });
    }


    /**
     * Sends the base64 image in a single service call; the branches differ only in the first two
     * arguments: "1" and the id, or "0" and an empty id.
     */
    private static void postImageBase64(Context context, String uploadId, String appid,
                                        String content, String applyId, CallBack<MediaUploadBean> callBack) {

        if (!uploadId.isEmpty()) {
            // The "1" plays the role of is_check in the multipart uploads, paired with the
            // non-empty upload id.
            HttpFactory.INSTANCE.getService(UploadApi.class).postImagesBase64("1", uploadId, appid, content, applyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MediaUploadBean>(context) {
                        @Override
                        protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                            callBack.onSuccess(mediaUploadBean);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg e) {
                            super.onHandleError(e);
                            callBack.onFailure(e);
                        }
                    });
        } else {
            // No upload id: sends "0" and an empty id, the same pairing postImages writes to
            // is_check and upload_id.
            HttpFactory.INSTANCE.getService(UploadApi.class).postImagesBase64("0", "", appid, content, applyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<MediaUploadBean>(context) {
                        @Override
                        protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                            callBack.onSuccess(mediaUploadBean);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg e) {
                            super.onHandleError(e);
                            callBack.onFailure(e);
                        }
                    });
        }
    }


    /**
     * Builds the signed audio form with type audio/aac and file name public.aac, and posts it to
     * the upload host.
     */
    private static void postAudios(Context context, String uploadId, boolean isPrivacy, String appid,
                                   String file, CallBack<MediaUploadBean> callBack) {
        String timestamp = (System.currentTimeMillis() / 1000) + "";

        HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        map.put("signature", HttpSignUtil.createUploadSignature(map));
        map.put("isPrivacy", isPrivacy ? "1" : "0");
        if (!uploadId.isEmpty()) {
            map.put("is_check", "1");
            map.put("upload_id", uploadId);
        } else {
            map.put("is_check", "0");
            map.put("upload_id", "");
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", appid + "");
        builder.addFormDataPart("type", "audio/aac");
        RequestBody requestImg = RequestBody.create(MediaType.parse("application/octet-stream"), new File(file));
        builder.addFormDataPart("content", "public.aac", requestImg);
        // The access token is added only for a logged-in user; an anonymous upload simply lacks
        // the field, and the signature never covers it.
        if (UserUtils.INSTANCE.isLogin()) {
            builder.addFormDataPart("access_token", AppCenter.INSTANCE.appConfig().getAccessToken() + "");
        }
        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());
        builder.addFormDataPart("is_check", map.get("is_check").toString());
        builder.addFormDataPart("upload_id", map.get("upload_id").toString());
        builder.addFormDataPart("is_private", map.get("isPrivacy").toString());

        // Uses the same upload-host Retrofit as postImages.
        RetrofitFactory.getRetrofitUpload(HostConstant.Upload_Host + "", UploadApi.class).postAudios(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg e) {
                        super.onHandleError(e);
                        callBack.onFailure(e);
                    }
                });
    }


    /**
     * Uploads content addressed by a Uri instead of a path, following the same optional upload-id
     * step as the other entry points.
     */
    public static void uploadFile(Context context, boolean isPrivacy, String APPID, Uri uri, CallBack<MediaUploadBean> callBack) {
        if (Constant.ifNeedUploadId) {
            FormBody.Builder builder = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(UploadApi.class).getUploadId(builder.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<UploadIdBean>(context) {
                        @Override
                        protected void onHandleSuccess(UploadIdBean uploadIdBean) {
                            // The Uri is passed on unchanged; it is only opened later, when the
                            // body is written.
                            postFileWithUploadId(context, uploadIdBean.upload_id, isPrivacy, APPID, uri, callBack);
                        }

                        @Override
                        protected void onHandleError(ErrorMsg e) {
                            super.onHandleError(e);
                            callBack.onFailure(e);
                        }
                    });
        } else {
            postFileWithUploadId(context, "", isPrivacy, APPID, uri, callBack);
        }
    }

    /**
     * Builds a signed multipart form whose content part streams from the Uri and posts it through
     * the HttpFactory service.
     */
    private static void postFileWithUploadId(Context context, String uploadId, boolean isPrivacy, String APPID,
                                             Uri uri, CallBack<MediaUploadBean> callBack) {
        String timestamp = (System.currentTimeMillis() / 1000) + "";

        HashMap<String, Object> map = new HashMap<>();
        map.put("client_id", AppCenter.INSTANCE.appConfig().getCityId() + "");
        map.put("timestamp", timestamp);
        map.put("nonce", HttpSignUtil.createNonce());
        map.put("signature", HttpSignUtil.createUploadSignature(map));
        map.put("isPrivacy", isPrivacy ? "1" : "0");
        if (!uploadId.isEmpty()) {
            map.put("is_check", "1");
            map.put("upload_id", uploadId);
        } else {
            map.put("is_check", "0");
            map.put("upload_id", "");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("appid", APPID + "");
        // The declared type comes from the mime type looked up for the uri, unlike the fixed types
        // used for video and audio.
        builder.addFormDataPart(
                "type",
                FileMimeType.INSTANCE.getMimeType(uri)
        );
        // The body is streamed from the Uri when the request is written, on the network thread.
        RequestBody requestImg = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each writeTo call opens a fresh stream, and try-with-resources closes it even
                // when the copy throws, so a repeated write starts from the beginning.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    sink.writeAll(Okio.source(in));
                }
            }
        };
        // The part's file name is taken from the Uri, unlike the fixed public.* names of the
        // path-based uploads.
        builder.addFormDataPart("content", FileUtils.INSTANCE.getFileNameFromUri(uri), requestImg);

        builder.addFormDataPart("client_id", map.get("client_id").toString());
        builder.addFormDataPart("nonce", map.get("nonce").toString());
        builder.addFormDataPart("timestamp", map.get("timestamp").toString());
        builder.addFormDataPart("signature", map.get("signature").toString());
        builder.addFormDataPart("is_check", map.get("is_check").toString());
        builder.addFormDataPart("upload_id", map.get("upload_id").toString());
        builder.addFormDataPart("is_private", map.get("isPrivacy").toString());

        // Success and failure both arrive on the main thread and go straight to the caller's
        // CallBack, with the base observer's error handling run first.
        HttpFactory.INSTANCE.getService(UploadApi.class).postFile(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MediaUploadBean>(context) {
                    @Override
                    protected void onHandleSuccess(MediaUploadBean mediaUploadBean) {
                        callBack.onSuccess(mediaUploadBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg e) {
                        super.onHandleError(e);
                        callBack.onFailure(e);
                    }
                });
    }


}
