package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.bean.AppConfigBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.UserData;
import com.synero.module.personal.http.HttpPersonalService;

import java.net.URLEncoder;

/**
 * 推荐好友：显示我的邀请码（取自个人资料），把应用下载地址分享给好友
 */
public class PersonalRecommendActivity extends BaseWiseActivity {

    private TextView tvInviteCode;
    /**
     * Initialised when the instance is constructed, before onCreate, from the locally stored user
     * data.
     */
    private String inviteCode = UserUtils.INSTANCE.getInviteCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_recommend_activity);
        setTitleView("推荐好友");
        tvInviteCode = findViewById(R.id.tv_invite_code);
        setText(tvInviteCode, inviteCode);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // If this request fails, the locally stored code stays on screen and is still the one that
        // share uses.
        HttpPersonalService.getUserInfo(TAG, new CallBack<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                inviteCode = data.getInvite_code();
                setText(tvInviteCode, inviteCode);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                showToast(errorMsg.msg);
            }
        });
    }

    private void share() {
        AppConfigBean config = AppCenter.INSTANCE.appConfig();
        // The description and the code are joined before encoding, so the space and the colon in "
        // 邀请码：" are encoded along with the rest.
        String content = config.getShare_app_desc() + " 邀请码：" + inviteCode;
        Dispatcher.dispatch("native://share/?act=share&platform=all"
                + "&title=" + encode(config.getShare_app_title())
                + "&ct=" + encode(content)
                + "&url=" + encode(config.getShare_app_download_url()), getContext());
    }

    /**
     * A null value becomes an empty parameter, and the exception branch also returns "", so a
     * failed encoding never stops the share. URLEncoder uses form encoding: "a b&c" becomes
     * "a+b%26c".
     */
    private String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
