/*
 * Hosts the activity home screen: it inflates a container layout, blanks and hides the header,
 * then puts ActivityMainFragment (created with true) into fl_container.
 */
package com.synero.module.saasactivity.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.fragment.ActivityMainFragment;

/**
 * 活动首页（native://activity?act=index），内容即 ActivityMainFragment
 */
public class ActivityMainActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_container);
        setTitleView("");
        hideHeader();
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores the old one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, ActivityMainFragment.newInstance(true))
                    .commit();
        }
    }
}
