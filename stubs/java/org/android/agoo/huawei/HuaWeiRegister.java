// Stand-in for the Umeng push Huawei vendor channel (org.android.agoo.huawei.HuaWeiRegister): there is no vendor push here;
// register only notes that it was called.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    private static boolean sRegistered;

    public static void register(Application application) {
        sRegistered = true;
    }
}
