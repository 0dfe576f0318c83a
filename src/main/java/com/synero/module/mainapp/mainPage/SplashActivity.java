/*
 * Gates start-up on the stored privacy answer, then loads the remote configuration and dispatches
 * the launch route, passing on any url extra. The activity finishes when the dispatcher calls
 * back.
 */
package com.synero.module.mainapp.mainPage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.widget.PrivacyUtil;
import com.synero.module.library.widget.SplashPolicyViewDialog;

/**
 * 启动页：未同意过隐私政策时先弹出隐私政策，再加载远程配置，然后进入首页（带上 url 目标）
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a stored 2 skips the dialog, so 0 and 1 both show it. The configuration loads from
        // the dialog callback whatever checked holds.
        if (PrivacyUtil.privacyResult(this) != 2) {
            new SplashPolicyViewDialog(this, checked -> loadConfig()).builder().show();
        } else {
            loadConfig();
        }
    }

    private void loadConfig() {
        ConfigDataUtil.getConfigData(this, () -> {
            String url = getIntent().getStringExtra("url");
            // The url is encoded so that its own ? and & stay inside the url parameter.
            Dispatcher.dispatch("native://launch?act=index" + (TextUtils.isEmpty(url) ? "" : "&url=" + Uri.encode(url)),
                    this, (result, context) -> finish());
        });
    }
}
