package com.synero.module.library.widget;

import android.content.Context;

import com.synero.module.framework.utils.PreferenceUtil;

/**
 * The stored answer to the privacy dialog: 0 not asked yet, 1 declined, 2 accepted.
 */
public class PrivacyUtil {
    private static final String KEY = "APP_Privacy_Policy_Show_Result";

    public static int privacyResult(Context context) {
        return PreferenceUtil.getInt(context, KEY);
    }

    /**
     * Forgets the answer, so the dialog is asked again.
     */
    public static void reset(Context context) {
        PreferenceUtil.putInt(context, KEY, 0);
    }
}
