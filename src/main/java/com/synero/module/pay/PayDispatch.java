/*
 * Opens PayActivity when a dispatched route has "act" equal to "index" in any letter case, paying
 * the order number given in "no". With no order number, it reports response "3" to the back
 * listener, if there is one, and opens nothing. Otherwise PayActivity is started for a result from
 * the current foreground activity when that activity is still alive. If not, it is started from
 * the given context, which falls back to the application context when null.
 */
package com.synero.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.pay.views.PayActivity;

import java.util.HashMap;

public enum PayDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "PayDispatch";

    @Override
    public void onDispatch(HashMap<String, String> properties, Context context, Dispatcher.OnBackListener backListener) {
        if (properties != null && properties.containsKey("act")) {
            String act = properties.get("act");
            if (act != null && act.equalsIgnoreCase("index")) {
                if (context == null) {
                    context = PalauApplication.getContext();
                }
                // A missing "no" key and an empty value both give an empty pay_sn, which takes the
                // early return below.
                String pay_sn = properties.get("no") != null ? properties.get("no") : "";
                if (pay_sn.equals("")) {
                    if(backListener!=null){
                        HashMap<String,Object> _back_Params = new HashMap<>();
                        _back_Params.put("response","3");
                        backListener.onBack(_back_Params,null);
                    }
                    return;
                }
                Intent intent = new Intent(context, PayActivity.class);
                if (backListener != null) {
                    // The listener is registered and only its id is put in the intent.
                    String callBackId = Dispatcher.registerCallBack(backListener);
                    intent.putExtra("callBackId", callBackId);
                }
                intent.putExtra("pay_sn", pay_sn);
                Activity _activity = ActivityTaskManager.getInstance().getCurrentActivity();
                if(_activity!=null && !_activity.isFinishing()) {
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // value, so a missing requestCode leaves 0. For example, "12" gives 12 and
                    // "abc" gives 0.
                    int _requestCode = 0;
                    try {
                        _requestCode = Integer.parseInt(properties.get("requestCode"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    _activity.startActivityForResult(intent, _requestCode);
                }else{
                    // A context that is not an Activity, such as the application context, needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity.
                    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }
}
