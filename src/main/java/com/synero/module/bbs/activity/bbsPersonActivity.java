/*
 * Screen with its own header and a ViewPager of four forum lists linked to an XTabLayout.
 * createFragments supplies the pages and tabTitles their labels, matched by index. Both are
 * protected, as is getPersonTitle for the header text, so a subclass can change them.
 */
package com.synero.module.bbs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.bbs.R;
import com.synero.module.bbs.fragment.bbsMyCommentsFragment;
import com.synero.module.bbs.fragment.bbsMyFavsFragment;
import com.synero.module.bbs.fragment.bbsMyMeFragment;
import com.synero.module.bbs.fragment.bbsMyRepliesFragment;
import com.synero.module.library.base.BaseWiseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's forum centre: tabs for my threads, my comments, my collections and replies to me.
 */
public class bbsPersonActivity extends BaseWiseActivity {

    /**
     * Index-aligned with createFragments: entry i labels fragment i, so both must keep the same
     * order and the array must be at least as long.
     */
    protected String[] tabTitles = new String[]{"发帖", "评论", "收藏", "回复"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_person_activity);
        setTitleView("");
        // The base header is hidden; the layout's own back button and title view take its place.
        hideHeader();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getPersonTitle());
        ViewPager vPager = findViewById(R.id.vPager);
        XTabLayout tabLayout = findViewById(R.id.tabLayout);
        // Keeps one page on each side of the current tab alive, so neighbours are not rebuilt on
        // each swipe.
        vPager.setOffscreenPageLimit(1);
        vPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), createFragments(), tabTitles));
        tabLayout.setupWithViewPager(vPager);
    }

    protected String getPersonTitle() {
        return "我的同城";
    }

    protected List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(bbsMyMeFragment.newInstance());
        fragments.add(bbsMyCommentsFragment.newInstance());
        fragments.add(bbsMyFavsFragment.newInstance());
        // A null title makes the replies fragment set no title of its own inside the tab.
        fragments.add(bbsMyRepliesFragment.newInstance(null));
        return fragments;
    }

    /**
     * Serves a fixed list of prebuilt fragments; the count follows the list, and each title is
     * looked up at the same position in tabTitles.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentsList;
        private String[] tabTitles;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentsList, String[] tabTitles) {
            super(fm);
            this.fragmentsList = fragmentsList;
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
