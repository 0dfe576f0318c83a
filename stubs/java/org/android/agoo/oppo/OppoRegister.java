// Stand-in for the Umeng push OPPO vendor channel (org.android.agoo.oppo.OppoRegister): there is no vendor push here;
// register only notes that it was called.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    private static boolean sRegistered;

    public static void register(Context context, String appKey, String appSecret) {
        sRegistered = true;
    }
}
