/*
 * Hosts one message fragment in personal_fragment_container with the activity header hidden.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.fragment.MessageNoticeFragment;
import com.synero.module.personal.fragment.MessageSystemFragment;

/**
 * 旧版消息中心的一个标签页：extra "sys_msg" 为 "1" 时是系统消息，否则是通知提醒
 */
public class PersonalNoticeMessageActivity extends BaseWiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_fragment_container);
        setTitleView("");
        hideHeader();
        if (savedInstanceState == null) {
            // Putting the constant first means a missing extra (null) selects
            // MessageNoticeFragment instead of throwing. MessageSystemFragment is assignable to
            // MessageNoticeFragment, so one variable holds either choice. Adding only when
            // savedInstanceState is null avoids a duplicate after recreation.
            MessageNoticeFragment fragment = "1".equals(getIntent().getStringExtra("sys_msg"))
                    ? new MessageSystemFragment() : new MessageNoticeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }
}
