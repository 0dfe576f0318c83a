/*
 * Shows a back button and two swipeable tabs: one page from TVCollectFragment and one from
 * TVCommentMyFragment, each built with the "type" extra of the launching intent. onCreate reads
 * that extra first, then binds the views, then builds the pager before attaching the tab layout,
 * because setupWithViewPager takes its tabs from the adapter already set on the pager. A page
 * listener records the current page index in select.
 */
package com.synero.module.television.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.television.R;
import com.synero.module.television.fragment.TVCollectFragment;
import com.synero.module.television.fragment.TVCommentMyFragment;

import java.util.ArrayList;
import java.util.List;

public class TVMyPersonActivity extends BaseWiseActivity {

    private ImageView iv_back;

    private ViewPager vPager;
    private XTabLayout tabLayout;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    /**
     * The adapter stores this same list object, so its order must match tabTitles: index 0 is the
     * TVCollectFragment page and index 1 the TVCommentMyFragment page.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    private int select = 0;
    /**
     * getStringExtra returns null when the extra is absent, so this "" default is replaced by null
     * in that case.
     */
    private String type = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_person_tab_activity);
        setTitleView("");
        hideHeader();
        // Must run before initView, because the fragments are created with type.
        getIntentData();
        findView();
        initView();
    }
    private void getIntentData() {
        type = getIntent().getStringExtra("type");
    }


    private void findView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        vPager = findViewById(R.id.vPager);
    }
    private void initView() {
        initViewPager();
        initTabLayout();
    }
    private void initViewPager() {
        // With only two pages, a limit of 1 keeps the page that is not shown alive as well.
        vPager.setOffscreenPageLimit(1);
        // Clearing first keeps a second call from adding duplicate pages.
        fragmentsList.clear();
        TVCollectFragment comicRecommendFragment = TVCollectFragment.newInstance(type);
        fragmentsList.add(comicRecommendFragment);
        TVCommentMyFragment comicTopFragment = TVCommentMyFragment.newInstance(type);
        fragmentsList.add(comicTopFragment);
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        // Passing false opens the first tab without a scroll animation.
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                select = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    private void initTabLayout() {
        tabLayout.setupWithViewPager(vPager);
        try {
            // select is still 0 here, since no page change has fired yet; if getTabAt returns
            // null, the exception is printed and the tabs stay as set up.
            tabLayout.getTabAt(select).select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * getCount and getPageTitle both read this array, so fragmentsList must hold at least this
         * many fragments, in the same order as these titles.
         */
        private String[] tabTitles = {"收藏", "评论"};
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm);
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
            // POSITION_NONE makes the ViewPager treat every page as changed when
            // notifyDataSetChanged is called, so it asks getItem again.
            return POSITION_NONE;
        }
    }

}
