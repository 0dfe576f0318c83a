/*
 * Sends a credits event for an event code and object id through Dispatcher, then reads the score
 * and note from the response map. A nonzero whole score is shown as a credit pop-up on the same
 * activity that made the request.
 */
package com.synero.module.shaibar.utils;

import android.app.Activity;
import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.CreditEventUtils;

import java.util.HashMap;
import java.util.Map;

public class AddCreditUtil {

    public static Activity prefixActivity;

    public static void addCredit(Activity activity, String eventCode, String objId) {
        // A null activity falls back to prefixActivity; if both are null, null is passed on to the
        // dispatch and to the pop-up.
        Activity currentActivity = activity == null && prefixActivity != null ? prefixActivity : activity;
        Dispatcher.dispatch("native://user/?act=creditsevents&" + "app_id=41300&event_code=" + eventCode + "&obj_id=" + objId, currentActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> params, Context context) {
                // A missing response, a response that isn't a Map or a score that isn't a Double
                // throws and is caught below, so no pop-up appears.
                try {
                    Double score = ((Double) ((Map) params.get("response")).get("score"));
                    String note = ((String) ((Map) params.get("response")).get("note"));

                    // The score is cut toward zero, e.g. 2.9 gives 2 and 0.4 gives 0, which shows
                    // nothing.
                    int credit = (Double.valueOf(score)).intValue();
                    if (credit != 0) {
                        CreditEventUtils.INSTANCE.showPop(currentActivity, 0L, note, String.valueOf(credit));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
