/*
 * Hosts PersonalMyScoreFragment in personal_fragment_container with the activity header hidden.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.mainapp.fragment.PersonalMyScoreFragment;
import com.synero.module.personal.R;

/**
 * 我的积分：显示主页“积分”标签的 PersonalMyScoreFragment（当前积分、积分商城、规则、明细）
 */
public class PersonalMyScoreActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_fragment_container);
        setTitleView("");
        hideHeader();
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, PersonalMyScoreFragment.newInstance()).commit();
        }
    }
}
