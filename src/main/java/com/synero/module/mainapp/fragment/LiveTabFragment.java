/*
 * Hosts a two-page live tab: a ViewPager holding a live main fragment and a web page at App_Host +
 * "live/v4/index", linked to an XTabLayout that takes its titles from the adapter. Switching pages
 * releases all Jzvd videos and records the new index in select, which initTabLayout reads to
 * choose the starting tab.
 */
package com.synero.module.mainapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.androidkun.xtablayout.XTabLayout;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.live.fragment.LiveMainFragment;
import com.synero.module.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class LiveTabFragment extends BaseFragment {

    /**
     * Filled from the "url" argument; the no-argument factory leaves it null.
     */
    private String url;
    private Activity mActivity;
    private RelativeLayout top_layout;
    private XTabLayout tabLayout;
    private ViewPager vPager;
    private int select = 0;
    private List<BaseFragment> fragmentsList = new ArrayList<>();

    public static LiveTabFragment newInstance() {
        LiveTabFragment fragment = new LiveTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static LiveTabFragment newInstance(String url) {
        LiveTabFragment fragment = new LiveTabFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException when the host activity is not a BaseWiseActivity.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.live_tab_fragment);

        if (getArguments() != null) {
            url = getArguments().getString("url");
        }

        initView();
    }

    private void initView() {
        top_layout = getContentView().findViewById(R.id.top_layout);
        tabLayout = getContentView().findViewById(R.id.tabLayout);


        top_layout.setVisibility(View.VISIBLE);
        vPager = getContentView().findViewById(R.id.vPager);
        // The pager gets its adapter before initTabLayout, because setupWithViewPager builds the
        // tabs from the adapter's titles and getTabAt(select) needs them to exist.
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // Clearing first means a second run does not stack extra pages onto the list.
        fragmentsList.clear();
        LiveMainFragment liveMainFragment = LiveMainFragment.newInstance(false);
        WebFragment webFragment = WebFragment.newInstance(HostConstant.App_Host + "live/v4/index");
        fragmentsList.add(liveMainFragment);
        fragmentsList.add(webFragment);

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(adapter);

        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Stops any playing video when the page changes, so playback does not carry over
                // from the page that was left.
                Jzvd.releaseAllVideos();
                select = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initTabLayout() {
        tabLayout.setupWithViewPager(vPager);
        tabLayout.getTabAt(select).select();
    }


    /**
     * The page count comes from the title array, two entries, so the fragment list must hold at
     * least that many items, since getItem indexes it directly.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        private String[] tabStrings = new String[]{"\u4e34\u7317TV\u5b9e\u65f6", "活动直播"};
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
            PAGE_COUNT = tabStrings.length;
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
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed and request it
            // again.
            return POSITION_NONE;
        }
    }


}
