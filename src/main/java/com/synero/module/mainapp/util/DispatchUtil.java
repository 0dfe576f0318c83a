/*
 * Builds the one table that maps dispatch keys to their handlers and hands it to Dispatcher in a
 * single call. Each entry pairs a key string with the shared INSTANCE of a handler implementing
 * Dispatcher.OnDispatchListener, such as VideoDemandDispatch for vod. Keys are plain HashMap
 * strings, so they are stored exactly as written: TV in capitals, homePage in camel case, and
 * three numeric strings. MyApplication calls registerDispatch at startup, before its parent
 * onCreate runs.
 */
package com.synero.module.mainapp.util;

import com.app.statistics.StatisticsDispatch;
import com.synero.module.PushDispatch;
import com.synero.module.bbs.BBSCircleDispatch;
import com.synero.module.citycenter.CityCenterDispatch;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.upload.UploadDispatch;
import com.synero.module.imageviewer.ImageviewerDispatch;
import com.synero.module.information.InformationDispatch;
import com.synero.module.live.LiveDispatch;
import com.synero.module.livedetection.LiveDetectionDispatch;
import com.synero.module.mainapp.dipatchenum.LaunchDispatch;
import com.synero.module.mainapp.dipatchenum.MainDispatch;
import com.synero.module.mastershow.MasterShowDispatch;
import com.synero.module.pay.PayDispatch;
import com.synero.module.payweixin.PayWeiXinDispatch;
import com.synero.module.personal.LoginDispatch;
import com.synero.module.personal.LogoutDispatch;
import com.synero.module.personal.UserDispatch;
import com.synero.module.pushflowzbtlalivc.PushFlowZBTLAlivcDispatch;
import com.synero.module.qrcode.QrcodeDispatch;
import com.synero.module.report.ReportDispatcher;
import com.synero.module.saasactivity.ActivityDispatch;
import com.synero.module.shaibar.ShaiBarDispatch;
import com.synero.module.share.ShareDispatch;
import com.synero.module.share.activity.util.SharePosterDispatch;
import com.synero.module.shortvideo.ShortVideoDispatch;
import com.synero.module.shortvideo.util.ShareAndReportDispatcher;
import com.synero.module.television.TVDispatch;
import com.synero.module.upload.MediaUploadDispatch;
import com.synero.module.weather.WeatherDispatch;
import com.synero.module.web.WebDispatch;
import com.xuhao.android.libsocket.utils.OKSocketDispatch;

import java.util.HashMap;

public class DispatchUtil {

    // 注册对应dispatch
    public static void registerDispatch() {
        // A fresh map is built on every call, so a second call hands over a new, complete table
        // rather than adding entries to an earlier map.
        HashMap<String, Dispatcher.OnDispatchListener> dispatchListOnDispatchListenerHashMap = new HashMap<>();
        // put replaces any earlier value for the same key, so each key must appear once; repeating
        // a key would silently keep only the later handler.
        dispatchListOnDispatchListenerHashMap.put("homePage", MainDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("login", LoginDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("logout", LogoutDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("user", UserDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("weather", WeatherDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("web", WebDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("share", ShareDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("imageViewer", ImageviewerDispatch.INSTANCE);
        // launch and homePage map to this module's own dispatch enums from its dipatchenum
        // package; the other handlers are imported from other modules.
        dispatchListOnDispatchListenerHashMap.put("launch", LaunchDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("qrcode", QrcodeDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("citycenter", CityCenterDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("pay", PayDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("payweixin", PayWeiXinDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("push", PushDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("news", InformationDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("activity", ActivityDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("live", LiveDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("TV", TVDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("report", ReportDispatcher.INSTANCE);
        // 社区板块
        dispatchListOnDispatchListenerHashMap.put("42200", BBSCircleDispatch.INSTANCE);
        // Community sections use numeric string keys; they are ordinary strings here, so a caller
        // must supply exactly 41300 as text, not a padded or numeric form.
        dispatchListOnDispatchListenerHashMap.put("41300", ShaiBarDispatch.INSTANCE); //晒吧板块
        dispatchListOnDispatchListenerHashMap.put("42600", ShortVideoDispatch.INSTANCE); //短视频
        dispatchListOnDispatchListenerHashMap.put("verify", LiveDetectionDispatch.INSTANCE); // 活体检测
        // VideoDemandDispatch sits in this package; its list action opens a TV program list
        // fragment.
        dispatchListOnDispatchListenerHashMap.put("vod", VideoDemandDispatch.INSTANCE); //点播
        dispatchListOnDispatchListenerHashMap.put("master", MasterShowDispatch.INSTANCE);
        dispatchListOnDispatchListenerHashMap.put("oksocket", OKSocketDispatch.INSTANCE); //socket长连接
        dispatchListOnDispatchListenerHashMap.put("pushflow", PushFlowZBTLAlivcDispatch.INSTANCE); //aliyun推流
        dispatchListOnDispatchListenerHashMap.put("nativestat", StatisticsDispatch.INSTANCE); //统计
        dispatchListOnDispatchListenerHashMap.put("sharePoster", SharePosterDispatch.INSTANCE); //海报分享
        dispatchListOnDispatchListenerHashMap.put("upload", UploadDispatch.INSTANCE); //文件上传
        dispatchListOnDispatchListenerHashMap.put("mediaUpload", MediaUploadDispatch.INSTANCE); //图片、视频、音频上传
        dispatchListOnDispatchListenerHashMap.put("sharereport", ShareAndReportDispatcher.INSTANCE); //分享举报
        // Registration runs only once the map is complete, so every key above is handed over
        // together.
        Dispatcher.registerDispatch(dispatchListOnDispatchListenerHashMap);
    }

}
