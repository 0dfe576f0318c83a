package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.bean.AppConfigBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;

import java.net.URLEncoder;

/**
 * 推荐好友：显示我的邀请码，把应用下载地址分享给好友
 */
public class PersonalRecommendActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_recommend_activity);
        setTitleView("推荐好友");
        setText((TextView) findViewById(R.id.tv_invite_code), UserUtils.INSTANCE.getInviteCode());
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        AppConfigBean config = AppCenter.INSTANCE.appConfig();
        String content = config.getShare_app_desc() + " 邀请码：" + UserUtils.INSTANCE.getInviteCode();
        Dispatcher.dispatch("native://share/?act=share&platform=all"
                + "&title=" + encode(config.getShare_app_title())
                + "&ct=" + encode(content)
                + "&url=" + encode(config.getShare_app_download_url()), getContext());
    }

    private String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
