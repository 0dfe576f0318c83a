/*
 * Shows the page named by the longPictureUrl extra inside a ShareWebFragment and waits for that
 * page to report a share-image result through the fragment. When the result arrives, it stores the
 * string in ShareV3Bean.BASE64, broadcasts COMPELTE and closes itself, so listeners must read the
 * static field rather than the intent.
 */
package com.synero.module.share.web;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.synero.module.framework.R;
import com.synero.module.share.bean.ShareV3Bean;

public class ShareWebActivity extends AppCompatActivity {
    /**
     * Action of the broadcast sent once the result is stored in ShareV3Bean.BASE64.
     */
    public static final String COMPELTE = "com.synero.shareLongPicture.complete";
    String longPictureUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_web_activity);
        // Null when the extra is absent; the fragment then loads nothing, because its loadUrl
        // skips empty values.
        longPictureUrl = getIntent().getStringExtra("longPictureUrl");
        initView();
    }

    private void initView() {
        // After recreation the restored fragment is reused instead of adding a second one. The
        // callback is set in both cases because it is a plain field and is not part of the saved
        // state.
        ShareWebFragment fragment = (ShareWebFragment) getSupportFragmentManager().findFragmentById(R.id.webContainer);
        if (fragment == null) {
            fragment = ShareWebFragment.newInstance(longPictureUrl);
            getSupportFragmentManager().beginTransaction().add(R.id.webContainer,fragment).commit();
        }
        fragment.setShareImgImp(new ShareImgImp() {
            @Override
            public void shareImageComplete(String url) {
                Log.e("message",url);
                // The broadcast carries no data, so receivers must take the result from this
                // static field.
                ShareV3Bean.BASE64 = url;
                //通知结果
                Intent intent = new Intent();
                intent.setAction(COMPELTE);
                sendBroadcast(intent);
                ShareWebActivity.this.finish();
            }
        });
    }

}
