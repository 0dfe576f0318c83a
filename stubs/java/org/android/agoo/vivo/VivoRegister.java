// Stand-in for the Umeng push vivo vendor channel (org.android.agoo.vivo.VivoRegister): there is no vendor push here;
// register only notes that it was called.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    private static boolean sRegistered;

    public static void register(Context context) {
        sRegistered = true;
    }
}
