/*
 * Hosts, full screen, one fragment taken from LoadFragmentUtil by the tag in the launching intent.
 * When the activity truly finishes, it drops that tag's registration.
 */
package com.synero.module.library.base;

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
        // With no fragment registered under the tag, which includes a missing extra, the activity
        // closes at once.
        if (fragment == null) {
            finish();
            return;
        }
        // On recreation the fragment manager restores the fragment itself, so the replace
        // transaction runs only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_base_fragment_container, fragment, fragmentTAG)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish removes the entry. After a configuration change the registration
        // stays, so the recreated activity can look the fragment up again.
        if (isFinishing()) {
            LoadFragmentUtil.getInstance().removeFragmentByTag(fragmentTAG);
        }
    }
}
