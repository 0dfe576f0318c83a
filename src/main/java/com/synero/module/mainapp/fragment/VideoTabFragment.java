/*
 * Hosts three child video fragments in a ViewPager whose tab strip is bound to it, with titles
 * from the adapter's fixed string array. initViewPager builds the pages and the adapter, then
 * initTabLayout links the tabs and selects the starting one. Changing pages stops every Jzvd
 * player and records the new index in select.
 */
package com.synero.module.mainapp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.mainapp.R;
import com.synero.module.shortvideo.fragment.SVHomeVideoFragment;
import com.synero.module.television.fragment.TVPlaybackFragment;
import com.synero.module.television.fragment.VideoDemandFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 视频 tab
 */
public class VideoTabFragment extends BaseFragment {

    //顶部添加
    private RelativeLayout top_layout;
    private ViewPager vPager;
    private XTabLayout tabLayout;
    /**
     * Index of the selected page. It is read only once, by initTabLayout during creation, so the
     * first page is always selected at start.
     */
    private int select = 0;
    private List<BaseFragment> fragmentsList = new ArrayList<>();

    public static VideoTabFragment newInstance() {
        VideoTabFragment fragment = new VideoTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_tab_fragment);
        setTitleView("");
        hideHeader();
        getArguments();
        initView();
    }

    private void initView() {
        top_layout = getContentView().findViewById(R.id.top_layout);
        tabLayout = getContentView().findViewById(R.id.tabLayout);
        top_layout.setVisibility(View.VISIBLE);
        vPager = getContentView().findViewById(R.id.vPager);
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // Cleared so a second call does not add a second set of pages.
        fragmentsList.clear();
        SVHomeVideoFragment svHomeVideoFragment = SVHomeVideoFragment.newInstance(false, "",false);
        TVPlaybackFragment tvPlaybackFragment = TVPlaybackFragment.newInstance(1);
        VideoDemandFragment fileFragment = VideoDemandFragment.newInstance(2);

        fragmentsList.add(svHomeVideoFragment);
        fragmentsList.add(tvPlaybackFragment);
        fragmentsList.add(fileFragment);

        // The child fragment manager ties the pages to this fragment's lifecycle rather than to
        // the activity's.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(tabFragmentPagerAdapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                //do nothing
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                //do nothing
            }

            @Override
            public void onPageSelected(int arg0) {
                // Stops every playing Jzvd player so video from the page just left does not keep
                // playing.
                Jzvd.releaseAllVideos();
                select = arg0;
            }
        });
    }

    private void initTabLayout() {
        // Creates one tab per page, using getPageTitle for the label.
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private String[] tabStrings = new String[]{"拍客", "电视回放", "视频点播"};
        /**
         * The page count comes from the title array (three), so fragmentsList must hold at least
         * three fragments; initViewPager adds exactly three.
         */
        final int PAGE_COUNT;
        private List<BaseFragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
            this.PAGE_COUNT = tabStrings.length;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabStrings[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as removed whenever notifyDataSetChanged is called, so the
            // ViewPager rebuilds its pages instead of reusing them.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
