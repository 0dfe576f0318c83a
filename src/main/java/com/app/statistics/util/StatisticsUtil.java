package com.app.statistics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.app.statistics.bean.AppEventAttribute;
import com.app.statistics.bean.AppVisitAttribute;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * Records page visits and click events and hands them to MergeHttpUtil, which uploads them in
 * batches.
 */
public enum StatisticsUtil {
    INSTANCE;

    private static final String PREFS = "app_statistics";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final int TYPE_VISIT_BASE = 1;
    private static final int TYPE_VISIT = 2;
    private static final int TYPE_EVENT = 3;

    private final Gson gson = new Gson();
    private String deviceId;

    /**
     * An id made once per installation.
     */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences sp = Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            deviceId = sp.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }

    /**
     * Any screen becomes visible.
     */
    public void staticBasicOnResume(AppVisitAttribute attribute) {
        attribute.setIn_time(System.currentTimeMillis());
    }

    /**
     * Any screen is left: its visit is recorded.
     */
    public void staticBasicOnPause(AppVisitAttribute attribute) {
        MergeHttpUtil.addData(TYPE_VISIT_BASE, visitJson(attribute), false);
    }

    /**
     * A content page (with feed id, title, url) becomes visible.
     */
    public void staticOnResume(AppVisitAttribute attribute) {
        attribute.setIn_time(System.currentTimeMillis());
    }

    /**
     * A content page is left: its visit is recorded.
     */
    public void staticOnPause(AppVisitAttribute attribute) {
        MergeHttpUtil.addData(TYPE_VISIT, visitJson(attribute), false);
    }

    /**
     * A click; view is the clicked view, when there is one.
     */
    public void nativeStatEventLog(AppEventAttribute attribute, View view) {
        if (attribute == null) {
            return;
        }
        MergeHttpUtil.addData(TYPE_EVENT, gson.toJson(attribute), false);
    }

    private String visitJson(AppVisitAttribute attribute) {
        long now = System.currentTimeMillis();
        attribute.setOut_time(now);
        attribute.setStay_time(attribute.getIn_time() > 0 ? now - attribute.getIn_time() : 0);
        return gson.toJson(attribute);
    }
}
