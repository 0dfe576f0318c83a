/*
 * Shows the user's credit history in three tabs, all, gained and used, each a
 * PersonalScoreLogsFragment created with the filter "all", "plus" or "minus". onCreate sets the
 * title and its rule link, then findView and initViewPager run before initTabLayout, because
 * setupWithViewPager reads the tabs from the pager's adapter. A page-change listener keeps select
 * in step with the visible tab.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.constant.PersonalHostConstant;
import com.synero.module.personal.fragment.PersonalScoreLogsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalMyScoreLogsActivity extends BaseWiseActivity {

    private TabLayout tabLayout;
    private ViewPager vPager;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    /**
     * Index of the tab selected by initTabLayout, updated by the page listener as the user swipes.
     */
    private int select = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_score_logs_activity);

        CommonTitle title = setTitleView(PersonalConstant.CreditName + "明细");
        title.setRightText("规则");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle title, View view) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle title, View view) {
                // Uses the ScoreRuleUrl entry from the host config's "map" when present. Otherwise
                // it builds a path under Personal_Host, e.g. for city ID X the URL ends in
                // cache/X/credit-rule.html.
                Object o = ((Map<String, Object>) AppCenter.INSTANCE.hostConfig().get("map")).get("ScoreRuleUrl");
                String scoreRule = PersonalHostConstant.Personal_Host + "cache/" + AppCenter.INSTANCE.appConfig().getCityId() + "/credit-rule.html";
                if (o != null) {
                    scoreRule = o.toString();
                }

                Dispatcher.dispatch(scoreRule, getContext());
            }

            @Override
            public void onRight2Clicked(CommonTitle title, View view) {

            }
        });

        findView();
        initView();
    }

    private void findView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void initView() {
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // Keeps one page on each side of the current page alive.
        vPager.setOffscreenPageLimit(1);

        // Clearing first stops a repeated call from appending a second set of fragments.
        fragmentsList.clear();

        PersonalScoreLogsFragment fragment0 = PersonalScoreLogsFragment.newInstance("all");
        fragmentsList.add(fragment0);
        PersonalScoreLogsFragment fragment1 = PersonalScoreLogsFragment.newInstance("plus");
        fragmentsList.add(fragment1);
        PersonalScoreLogsFragment fragment2 = PersonalScoreLogsFragment.newInstance("minus");
        fragmentsList.add(fragment2);

        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initTabLayout() {
        tabLayout.setupWithViewPager(vPager);
        // select is still 0 here, so the first tab (全部) starts selected, matching
        // setCurrentItem(0).
        tabLayout.getTabAt(select).select();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is hosted inside a parent activity, key events are handed to the
        // parent.
        if (getParent() != null) {
            return getParent().onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The count comes from tabTitles (3), so the fragment list must hold at least three entries,
     * matched by index to the titles.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitles = new String[]{"全部", "获得", "使用"};
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            // With this behavior only the visible fragment is resumed; the off-screen ones stay at
            // most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected index is tracked; scroll events are ignored.
            select = position;

        }
    }

}
