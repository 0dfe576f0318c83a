/*
 * Shows the user's activities as two swipeable pages, each an ActivityMyFragment created with
 * argument 0 or 1, with a TabLayout tied to the ViewPager so the tab titles come from the adapter.
 * onCreate binds the views first, then builds the pager and tabs. A visit-statistics attribute is
 * filled once in onCreate and passed to the statistics calls in onResume and onPause, so both
 * calls report the same title, type and URL.
 */
package com.synero.module.saasactivity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.statistics.bean.AppVisitAttribute;
import com.app.statistics.util.StatisticsUtil;
import com.google.android.material.tabs.TabLayout;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.fragment.ActivityMyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description:我的活动
 */
public class ActivityMyActivity extends BaseWiseActivity {

    private ViewPager vPager;
    private TabLayout tabLayout;
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    private TabFragmentPagerAdapter mTabPagerAdapter;
    /**
     * Index of the selected page, written by onPageSelected; initTabLayout reads it while it is
     * still 0, so the first tab starts selected.
     */
    private int select = 0;
    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();

    private ImageView iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_activity);
        setTitleView("");
        hideHeader();
        // findView must run before initView, because initView uses vPager and tabLayout.
        findView();
        initView();

        // The attribute is complete before onResume first runs, so the first statistics call
        // already sees these values.
        appVisitAttribute.setObject(this);
        appVisitAttribute.setFeed_title("我的活动");
        appVisitAttribute.setFeed_type("105108");
        appVisitAttribute.setFeed_url("native://activity?act=my");
    }

    private void findView() {
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vPager = (ViewPager) findViewById(R.id.vPager);
    }

    private void initView(){
        initViewPager();
        initTabLayout();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Keeps one page on each side alive; with two pages, both fragments stay in memory.
        vPager.setOffscreenPageLimit(1);

        // Clearing first keeps the list at two entries, matching the two titles the adapter
        // counts, even if this runs again.
        fragmentsList.clear();
        ActivityMyFragment fragment = ActivityMyFragment.newInstance(0);
        fragmentsList.add(fragment);
        ActivityMyFragment fragment2 = ActivityMyFragment.newInstance(1);
        fragmentsList.add(fragment2);

        // The adapter keeps this same list object rather than a copy of it.
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                select = position;
            }
        });
    }

    /**
     * 初始化TabLayout
     */
    private void initTabLayout() {
        // setupWithViewPager builds one tab per adapter page, titled by getPageTitle, so it must
        // follow setAdapter; before that, getTabAt would return null.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }

    /**
     * ViewPager适配器
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragmentsList;
        /**
         * getCount uses this array's length, so fragmentsList needs at least this many entries or
         * getItem throws IndexOutOfBoundsException.
         */
        private String[] tabTitles = {"我的活动", "活动收藏"};

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            // With this behavior only the visible page's fragment is resumed; the other stays
            // started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = fragmentsList;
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
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with staticOnPause below, so each visible period is reported with the same
        // attribute.
        StatisticsUtil.INSTANCE.staticOnResume(appVisitAttribute);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.INSTANCE.staticOnPause(appVisitAttribute);
    }
}
