/*
 * Shows two tabs, my comments and received comments, each a fragment in a ViewPager tied to a
 * TabLayout. TITLES sets both the page count and the tab labels. getItem maps position 0 to
 * IFCommentMyFragment and every other position to IFCommentRecieveFragment.
 */
package com.synero.module.information.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.information.R;
import com.synero.module.information.fragment.IFCommentMyFragment;
import com.synero.module.information.fragment.IFCommentRecieveFragment;
import com.synero.module.library.base.BaseWiseActivity;

/**
 * 我的资讯：我的评论、收到的评论
 */
public class IFMyInformationActivity extends BaseWiseActivity {

    /**
     * Adding a title adds a page, but getItem needs a matching branch, because any position other
     * than 0 gets the received-comments fragment.
     */
    private static final String[] TITLES = {"我的评论", "收到的评论"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_my_information_activity);
        setTitleView("我的资讯");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so newInstance is not called on every swipe.
        vPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? IFCommentMyFragment.newInstance() : IFCommentRecieveFragment.newInstance();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Called after setAdapter so the tabs are built from getPageTitle straight away; from then
        // on, tab selection and swiping stay in step.
        tabLayout.setupWithViewPager(vPager);
    }
}
