/*
 * Handles a web page's request to pick and upload media. It reads act, isPrivacy, and maxnumber or
 * maxtime from the dispatch parameters, opens the picture selector, then uploads the chosen files
 * one at a time. upload calls itself from each success callback and uses the size of the shared
 * done list as the index of the next file, so uploads run strictly in order. back reports whatever
 * finished to the caller's listener as a JSON array under "response".
 */
package com.synero.module.upload;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.pictureselector.GlideEngine;
import com.synero.module.upload.bean.MediaUploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网页媒体上传 native://mediaUpload/?act=uploadImages&maxnumber=N&isPrivacy=P（uploadVideos / uploadAudios 带 maxtime 秒）：
 * 选取后逐个上传，回调 {"response": 上传结果的 JSON 数组}，取消时为空数组。
 */
public enum MediaUploadDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        String act = params.get("act");
        boolean images = "uploadImages".equals(act);
        // 数字经 Gson 传来，1 会变成 "1.0"
        boolean isPrivacy = Double.valueOf(params.get("isPrivacy")) == 1;
        // The selector must be started from an Activity, so the top activity is used when the
        // given context is not one.
        Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
        // Only images allow multiple selection, up to maxnumber; videos and audio are single, with
        // maxtime seconds as the limit ("15.0" gives 15). Images never read maxtime, and other
        // acts never read maxnumber.
        PictureSelector.create(activity)
                .openGallery(images ? PictureMimeType.ofImage() : "uploadVideos".equals(act) ? PictureMimeType.ofVideo() : PictureMimeType.ofAudio())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(images ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(images ? Double.valueOf(params.get("maxnumber")).intValue() : 1)
                .videoMaxSecond(images ? 0 : Double.valueOf(params.get("maxtime")).intValue())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A fresh empty list starts the chain, and the activity serves as the
                        // context for the uploads and the final callback.
                        upload(activity, act, isPrivacy, result, new ArrayList<>(), l);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling still answers the page, with an empty array.
                        back(l, new ArrayList<>(), activity);
                    }
                });
    }

    /** 按选取顺序逐个上传，全部完成（或有一个失败）时回调已上传的文件 */
    private void upload(Context context, String act, boolean isPrivacy, List<LocalMedia> media, List<MediaUploadBean> done, Dispatcher.OnBackListener l) {
        // Ends the chain. With three picked files, three successes grow done to 3 and the listener
        // gets all three; an empty pick calls back at once with an empty array.
        if (done.size() == media.size()) {
            back(l, done, context);
            return;
        }
        // done.size() is also the index of the next file, so each step uploads the item right
        // after the last success.
        String path = media.get(done.size()).getRealPath();
        CallBack<MediaUploadBean> callBack = new CallBack<MediaUploadBean>() {
            @Override
            public void onSuccess(MediaUploadBean mediaUploadBean) {
                done.add(mediaUploadBean);
                upload(context, act, isPrivacy, media, done, l);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // A failure stops the chain: files already uploaded are still returned, the rest
                // are skipped, and the error itself is not passed on.
                back(l, done, context);
            }
        };
        if ("uploadVideos".equals(act)) {
            UploadFileUtil.uploadVideos(context, "", isPrivacy, path, callBack);
        } else if ("uploadAudios".equals(act)) {
            UploadFileUtil.uploadAudios(context, "", isPrivacy, path, callBack);
        } else {
            UploadFileUtil.uploadImages(context, "", isPrivacy, path, callBack);
        }
    }

    private void back(Dispatcher.OnBackListener l, List<MediaUploadBean> files, Context context) {
        if (l != null) {
            HashMap<String, Object> data = new HashMap<>();
            // The list is serialized to a JSON string, so the page receives text rather than a
            // structured object.
            data.put("response", JSONUtils.toJson(files));
            l.onBack(data, context);
        }
    }
}
