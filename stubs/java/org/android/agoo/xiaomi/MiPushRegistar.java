// Stand-in for the Umeng push Xiaomi vendor channel (org.android.agoo.xiaomi.MiPushRegistar): there is no vendor push here;
// register only notes that it was called.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    private static boolean sRegistered;

    public static void register(Context context, String appId, String appKey) {
        sRegistered = true;
    }
}
