package com.synero.module.shortvideo.util;

import android.app.Activity;
import android.content.Context;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.CreditEventUtils;

import java.util.HashMap;
import java.util.Map;

public class AddCreditUtil {

    /**
     * Static fallback, used only when addCredit receives a null context.
     */
    public static Activity prefixActivity;

    public static void addCredit(Context context,String event_code,String obj_id) {
        if (context == null && prefixActivity != null) {
            context = prefixActivity;
        }
        String url = "native://user/?act=creditsevents&app_id=42600&event_code="+event_code+"&obj_id="+obj_id;
        final Context popContext = context;
        Dispatcher.dispatch(url, context, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> mHashMap, Context context) {
                try {
                    Double score = (Double)((Map)mHashMap.get("response")).get("score");
                    String note = (String)((Map)mHashMap.get("response")).get("note");
                    // The score is truncated, so 2.7 shows 2, while 0.4 gives 0 and no popup.
                    int s = Double.valueOf(score).intValue();
                    if(s != 0){
                        CreditEventUtils.INSTANCE.showPop(popContext,0L,note,String.valueOf(s));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
