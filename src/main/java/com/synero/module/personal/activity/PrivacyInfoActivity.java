/*
 * Shows the personal-information collection menu with three entries, each opening its own list
 * screen through ActivityUtils. Only the personal-info entry requires isLogin() to return true.
 * The device and app entries open for anyone.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * 个人信息收集清单
 */

public class PrivacyInfoActivity extends BaseWiseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.toString();
        setContentView(R.layout.activity_privacy_info);
        setTitleView("个人信息收集清单");

        findViewById(R.id.llPersonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false isLogin() returns before the start call, so that tap opens nothing.
                if (!isLogin()) return;
                ActivityUtils.startActivity(new Intent(PrivacyInfoActivity.this, PrivacyPersonInfoActivity.class));
            }
        });
        findViewById(R.id.llDeviceInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(new Intent(PrivacyInfoActivity.this, PrivacyDeviceInfoActivity.class));
            }
        });
        findViewById(R.id.llAppInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(new Intent(PrivacyInfoActivity.this, PrivacyAppInfoActivity.class));
            }
        });

    }

}
