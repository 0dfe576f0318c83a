/*
 * Routes statistics actions from the dispatcher into MergeHttpUtil's queue, each under a numeric
 * type code, and fills StatisticsConfig with the host, app key and secret that uploads use.
 * Start-up, logout and registration entries are built here as string maps and serialized with
 * Gson. Visit and event details arrive as JSON text and are passed on unchanged.
 */
package com.app.statistics;

import android.content.Context;

import com.app.statistics.bean.StatisticsConfig;
import com.app.statistics.util.MergeHttpUtil;
import com.app.statistics.util.StatisticsUtil;
import com.google.gson.Gson;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;

import java.util.HashMap;

/**
 * 统计（route nativestat）：
 * init 按 App 配置开启统计；startup / logout 上报回到前台和进入后台（detail 为启动方式，uuid 为本次会话），
 * 立即发送；visitlog / eventlog 的 detail 为页面访问 / 点击日志的 JSON，攒够条数后合并上传；reglog 记录注册。
 */
public enum StatisticsDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    /**
     * Type codes tag each queued entry; 1 is not used here because StatisticsUtil uses it for
     * basic page visits.
     */
    private static final int TYPE_START_UP = 0;
    private static final int TYPE_VISIT = 2;
    private static final int TYPE_EVENT = 3;

    private final Gson gson = new Gson();

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // A missing params map or act key ends the call silently; an act matching none of the
        // branches below also does nothing.
        if (params == null || params.get("act") == null) {
            return;
        }
        String act = params.get("act");
        if ("init".equalsIgnoreCase(act)) {
            // Overwrites the shared static config read by StatisticsRetrofitUtils; a changed
            // baseUrl there makes its next getSevice call build a new service.
            StatisticsConfig.baseUrl = AppCenter.INSTANCE.getHostConfigWithKey("Api");
            StatisticsConfig.appId = AppCenter.INSTANCE.appConfig().getAppKey();
            StatisticsConfig.secretKey = AppCenter.INSTANCE.appConfig().getClientSecretKey();
        } else if ("startup".equalsIgnoreCase(act) || "logout".equalsIgnoreCase(act)) {
            HashMap<String, String> data = new HashMap<>();
            // Lower-cased, so a route with act=StartUp still reports type "startup".
            data.put("type", act.toLowerCase());
            data.put("start_up", params.get("detail"));
            data.put("uuid", params.get("uuid"));
            data.put("device_id", StatisticsUtil.INSTANCE.getDeviceId());
            data.put("time", String.valueOf(System.currentTimeMillis()));
            MergeHttpUtil.addData(TYPE_START_UP, gson.toJson(data), true);
        } else if ("visitlog".equalsIgnoreCase(act)) {
            MergeHttpUtil.addData(TYPE_VISIT, params.get("detail"), false);
        } else if ("eventlog".equalsIgnoreCase(act)) {
            MergeHttpUtil.addData(TYPE_EVENT, params.get("detail"), false);
        } else if ("reglog".equalsIgnoreCase(act)) {
            HashMap<String, String> data = new HashMap<>();
            data.put("event_id", "register");
            data.put("device_id", StatisticsUtil.INSTANCE.getDeviceId());
            data.put("time", String.valueOf(System.currentTimeMillis()));
            // Registration is queued as an ordinary event with event_id "register", under the same
            // type code as eventlog.
            MergeHttpUtil.addData(TYPE_EVENT, gson.toJson(data), false);
        }
    }
}
