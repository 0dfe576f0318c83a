/*
 * Ends the current process when the app is built debuggable or a debugger is attached or being
 * awaited.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Process;

/**
 * 反调试：正式包被调试（可调试标记或连接了调试器）时结束进程
 */
public class DebuggerUtils {
    private static final String TAG = "DebuggerUtils";

    public static void checkDebuggableInNotDebugModel(Context context) {
        // FLAG_DEBUGGABLE comes from the manifest, so a debuggable build exits here even with no
        // debugger attached.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable || Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
            // Logged before the kill so the reason shows in the log.
            LogUtils.e(TAG, "debugger detected, exit");
            Process.killProcess(Process.myPid());
        }
    }
}
