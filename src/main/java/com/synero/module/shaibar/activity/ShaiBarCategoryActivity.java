/*
 * Shows one category: the title is the name of the serialized "circle" extra, or empty if that
 * extra is missing, and the content is a ShaiBarCategoryFragment built from the "topic_id" extra
 * and the string "reply".
 */
package com.synero.module.shaibar.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarCircleItemBean;
import com.synero.module.shaibar.fragment.ShaiBarCategoryFragment;

/**
 * One ShaiBar category (extra "circle"): its name as title and its threads (extra "topic_id" is the
 * category id).
 */
public class ShaiBarCategoryActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_category_activity);
        ShaiBarCircleItemBean circle = (ShaiBarCircleItemBean) getIntent().getSerializableExtra("circle");
        setTitleView(circle == null ? "" : circle.getName());
        // Only on first creation; after recreation the restored fragment stays and replace is not
        // run again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, ShaiBarCategoryFragment.newInstance(getIntent().getStringExtra("topic_id"), "reply"))
                    .commit();
        }
    }
}
