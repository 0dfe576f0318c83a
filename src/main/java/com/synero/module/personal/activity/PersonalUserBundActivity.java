/*
 * Shows the bound phone number masked, or "未绑定" when none is stored.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

/**
 * 账号绑定：显示已绑定的手机号
 */
public class PersonalUserBundActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_user_bund_activity);
        setTitleView("账号绑定");
        String mobile = UserUtils.INSTANCE.getPhoneNumber();
        TextView tvMobile = findViewById(R.id.tv_mobile);
        // TextUtils.isEmpty is true for both null and "", so neither reaches replaceAll.
        if (TextUtils.isEmpty(mobile)) {
            tvMobile.setText("未绑定");
        } else {
            // Keeps the first three and last four digits: 12345678901 is shown as 123****8901.
            tvMobile.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }
    }
}
