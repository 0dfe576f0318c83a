// Stand-in for Umeng common SDK (com.umeng.commonsdk.UMConfigure): records the keys and switches; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    private static final String TAG = "UMConfigure";

    private static String sAppKey;
    private static String sChannel;
    private static boolean sInited;
    private static boolean sLogEnabled;

    public static void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sInited = true;
        if (sLogEnabled) {
            Log.d(TAG, "init appKey=" + appKey + " channel=" + channel);
        }
    }

    /**
     * Does nothing in this stub, while the real SDK encrypts the data it reports.
     */
    public static void setEncryptEnabled(boolean enabled) {
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
