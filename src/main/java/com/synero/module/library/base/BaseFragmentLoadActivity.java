package com.synero.module.library.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.synero.module.library.R;
import com.synero.module.library.util.LoadFragmentUtil;

/**
 * Shows, full screen, the fragment registered in LoadFragmentUtil under the extra "fragmentTAG".
 */
public class BaseFragmentLoadActivity extends BaseWiseActivity {
    private String fragmentTAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_load_activity);

        fragmentTAG = getIntent().getStringExtra("fragmentTAG");
        Fragment fragment = LoadFragmentUtil.getInstance().getFragmentByTag(fragmentTAG);
        if (fragment == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_base_fragment_container, fragment, fragmentTAG)
                    .commit();
        }
    }

    /** 结果也交给载入的 fragment：它的网页选文件等由本 activity 发起 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            LoadFragmentUtil.getInstance().removeFragmentByTag(fragmentTAG);
        }
    }
}
