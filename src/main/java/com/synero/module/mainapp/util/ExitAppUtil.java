/*
 * Finishes every activity, then kills this process, so call it last.
 */
package com.synero.module.mainapp.util;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * 退出程序：关闭所有页面并结束进程
 */
public class ExitAppUtil {

    public static void exitApp() {
        ActivityUtils.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
