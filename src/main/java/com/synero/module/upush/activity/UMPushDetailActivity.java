package com.synero.module.upush.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.synero.module.framework.dispatcher.Dispatcher;

/**
 * Opened by tapping a push notification: dispatches its target ("dispatch") and closes.
 */
public class UMPushDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dispatch = getIntent().getStringExtra("dispatch");
        if (!TextUtils.isEmpty(dispatch)) {
            Dispatcher.dispatch(dispatch, this);
        }
        finish();
    }
}
