/*
 * Shows the share-and-report popup through a lazily created, process-wide singleton. Both showPop
 * overloads build a new ShareAndReportPop, replace the stored one with it, and show it centred
 * over the Activity's decor view. They differ only in taking the collect and report flags as
 * strings or as booleans, and a Dispatcher back listener or a ShareAndReportCallBack.
 */
package com.synero.module.shortvideo.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.shortvideo.widget.ShareAndReportPop;

public class ShareAndReportUtil {

    /**
     * Holds only the most recent popup; showing a new one does not dismiss the previous one here.
     */
    private ShareAndReportPop popWindow;
    private Dispatcher.OnBackListener callback;

    private static ShareAndReportUtil mInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ShareAndReportUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ShareAndReportUtil();
        }
        return mInstance;
    }

    /**
     * The context must be an Activity; any other Context makes the cast below throw
     * ClassCastException.
     */
    public void showPop(Context context, String share_platform, String share_title, String share_content, String share_url, String share_img, String report_appId, String report_object_name, String report_object_entity_id,String  isCollect,String  isReport, Dispatcher.OnBackListener backListener) {

        popWindow = new ShareAndReportPop(context, share_platform, share_title, share_content, share_url, share_img, report_appId, report_object_name, report_object_entity_id, isCollect, isReport, backListener);
        // 显示窗口
        popWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        popWindow.backgroundAlpha(1f);
    }

    public void showPop(Context context, String share_platform, String share_title, String share_content, String share_url, String share_img, String report_appId, String report_object_name, String report_object_entity_id,boolean isCollect,boolean isReport, ShareAndReportCallBack backListener) {

        popWindow = new ShareAndReportPop(context, share_platform, share_title, share_content, share_url, share_img, report_appId, report_object_name, report_object_entity_id, isCollect, isReport, backListener);
        // 显示窗口
        popWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        popWindow.backgroundAlpha(1f);
    }

    public void setCallback(Dispatcher.OnBackListener callback) {
        this.callback = callback;
    }
}
