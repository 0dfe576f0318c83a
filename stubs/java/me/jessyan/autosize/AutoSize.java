// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSize): no density rewriting; init only marks the config as set up.
package me.jessyan.autosize;

import android.content.Context;

public final class AutoSize {

    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
        AutoSizeConfig.getInstance().init(context);
    }
}
