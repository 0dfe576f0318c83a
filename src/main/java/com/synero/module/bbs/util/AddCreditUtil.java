package com.synero.module.bbs.util;

import android.app.Activity;
import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.CreditEventUtils;

import java.util.HashMap;
import java.util.Map;

public class AddCreditUtil {
    /**
     * Static fallback that addCredit uses whenever a caller passes a null activity; it stays set
     * until something overwrites it.
     */
    public static Activity prefixActivity;

    public static void addCredit(Activity activity, String action, String obj_id) {

        if (activity == null && prefixActivity != null) {
            activity = prefixActivity;
        }
        // A final copy is needed so the anonymous callback can capture the activity, including the
        // fallback swapped in above.
        final Activity finalActivity = activity;
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=42200&event_code=" + action + "&obj_id=" + obj_id,
                activity, new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        try {
                            // Expects result to hold a "response" map whose score is a Double. A
                            // missing key or a different type throws, and the catch below only
                            // prints the error.
                            Map map_ = (Map) result.get("response");
                            Double mDouble = (Double) map_.get("score");// 得分
                            String mString = (String) map_.get("note");// note
                            // Truncates toward zero, so a score of 2.7 gives 2 and 0.4 gives 0,
                            // and a zero result shows no popup.
                            int mScore = Double.valueOf(mDouble).intValue();
                            if (mScore != 0) { // 非0时显示得分
                                CreditEventUtils.INSTANCE.showPop(finalActivity, 0L, mString, String.valueOf(mScore));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                });
    }
}
