/*
 * Shows two message lists under a TabHost, each tab launching PersonalNoticeMessageActivity with a
 * different "sys_msg" extra. A bottom RadioGroup switches between the tabs, and the launching
 * intent's "select" extra picks the first one. The instance registers with ActivityTaskManager on
 * create and removes itself on destroy, using the same tag.
 */
package com.synero.module.personal.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.gyf.immersionbar.ImmersionBar;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.personal.R;

/**
 * 以两个标签页切换消息列表页面。
 */
public class PersonalMessageMainActivity extends TabActivity {
    public String tag;
    public Context context;
    private TabHost mTabHost;
    private RadioButton btn1, btn2;
    private final int TAB_1 = 0, TAB_2 = 1;
    private RadioGroup mTabLayoutBottom;
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message_tab);
        // toString differs per instance, so the tag pairs this instance's put and remove calls in
        // ActivityTaskManager.
        tag = this.toString();
        context = this;
        ActivityTaskManager.getInstance().putActivity(tag, this);
        findView();
        initView();
    }

    private void findView() {
        // Sizes the spacer to the status bar height; any exception leaves the height from the
        // layout file.
        RelativeLayout rlStatusBar = (RelativeLayout) this.findViewById(R.id.rlStatusBar);
        try {
            ViewGroup.LayoutParams params = rlStatusBar.getLayoutParams();
            params.height = ImmersionBar.getStatusBarHeight(this);
            rlStatusBar.setLayoutParams(params);
        } catch (Exception e) {
        }
        ivBack = this.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTabHost = this.getTabHost();
        //用来存入传递的intent对象
        addTabSpec("1", PersonalNoticeMessageActivity.class, "0");
        // Tabs are added in order, so tab index 0 sends sys_msg "0" and index 1 sends "1".
        addTabSpec("2", PersonalNoticeMessageActivity.class, "1");

        btn1 = (RadioButton) findViewById(R.id.btn_1);
        btn2 = (RadioButton) findViewById(R.id.btn_2);

        mTabLayoutBottom = (RadioGroup) findViewById(R.id.tabLayout_bottom);

        // A missing extra means the first tab. A value other than 0 or 1 is still passed to
        // setCurrentTab, but no radio button is checked.
        int select = getIntent().getIntExtra("select", 0);
        mTabHost.setCurrentTab(select);
        if (select == TAB_1) {
            btn1.setChecked(true);
            mTabHost.setCurrentTab(TAB_1);
        } else if (select == TAB_2) {
            btn2.setChecked(true);
            mTabHost.setCurrentTab(TAB_2);
        }
    }

    private void initView() {

        mTabLayoutBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btn_1) {
                    // Checking the button that is already checked changes nothing, so the listener
                    // is not triggered again.
                    btn1.setChecked(true);
                    mTabHost.setCurrentTab(TAB_1);
                } else if (checkedId == R.id.btn_2) {
                    btn2.setChecked(true);
                    mTabHost.setCurrentTab(TAB_2);
                }
            }
        });

    }

    /**
     * 添加一个标签页，其内容页面带有 sys_msg 参数
     */
    private void addTabSpec(String tabSpecName, Class<?> cls, String sys_msg) {
        TabHost.TabSpec intent = mTabHost.newTabSpec(tabSpecName);
        intent.setIndicator("");
        Intent tabIntent = new Intent(this, cls);
        tabIntent.putExtra("sys_msg", sys_msg);
        intent.setContent(tabIntent);
        mTabHost.addTab(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this page is nested in a parent activity, key presses are handled by the parent.
        if (getParent() != null)
            return getParent().onKeyDown(keyCode, event);
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(tag);
    }
}
