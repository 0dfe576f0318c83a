/*
 * Shows the result screen after verification, and its button only finishes it. Leaving by any
 * route runs onDestroy, which broadcasts CertificationActivity.SUCCESS so that screen reports "1"
 * and closes. It also sets the user identity in UserUtils to "1", printing any exception instead
 * of failing.
 */
package com.synero.module.livedetection.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.livedetection.R;

public class CertificationSuccessActivity extends BaseWiseActivity {
    private TextView tvSure;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_success);
        setTitleView("实名认证");

        tvSure=findViewById(R.id.tvSure);
        tvSure.setOnClickListener(view -> {
            finish();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent=new Intent();
        intent.setAction(CertificationActivity.SUCCESS);
        sendBroadcast(intent);

        try {
            UserUtils.INSTANCE.setIdentity("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
