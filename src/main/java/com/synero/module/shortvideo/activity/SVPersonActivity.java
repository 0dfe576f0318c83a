/*
 * Hosts a three-page swipeable screen: it builds three list fragments, hands them to a pager
 * adapter whose fixed title array supplies the tab labels, and links an XTabLayout to the
 * ViewPager so tabs and swipes stay in step. onCreate must inflate the layout before the view
 * lookups in findView. findView must run before initView, which uses the pager and tab layout that
 * findView assigns. The selected page index is kept in a field that tab setup reads.
 */
package com.synero.module.shortvideo.activity;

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
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.fragment.SVMyCommentsFragment;
import com.synero.module.shortvideo.fragment.SVMyRepliesFragment;
import com.synero.module.shortvideo.fragment.SVMyThreadFragment;

import java.util.ArrayList;
import java.util.List;

public class SVPersonActivity extends BaseWiseActivity{
    private ImageView iv_back;

    private ViewPager vPager;
    private TabFragmentPagerAdapter mTabPagerAdapter;
    private XTabLayout tabLayout;
    private List<BaseFragment> fragmentsList = new ArrayList<>();
    /**
     * Index of the last page selected by swiping; starts at 0 and is read by initTabLayout.
     */
    private int select = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_person_activity);
        setTitleView("");
        hideHeader();
        findView();
        initView();
    }

    private void findView(){
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });

        tabLayout = (XTabLayout)findViewById(R.id.tabLayout);
        vPager = (ViewPager)findViewById(R.id.vPager);

    }

    private void initView(){

        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // With a limit of 1 and three pages, showing the middle page keeps all three pages alive;
        // from an end page the far page may be dropped.
        vPager.setOffscreenPageLimit(1);
        // Cleared first so a repeated call does not append a second set of fragments.
        fragmentsList.clear();
        SVMyThreadFragment myThreadFragment = SVMyThreadFragment.newInstance();
        fragmentsList.add(myThreadFragment);

        SVMyCommentsFragment myCommentsFragment = SVMyCommentsFragment.newInstance();
        fragmentsList.add(myCommentsFragment);
        SVMyRepliesFragment myRepliesFragment = SVMyRepliesFragment.newInstance();
        fragmentsList.add(myRepliesFragment);

        // List order must match the title order in the adapter, since page i shows
        // fragmentsList.get(i) under tabTitles[i].
        mTabPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(mTabPagerAdapter);
        vPager.setCurrentItem(0, false);
        // The listener is added after setCurrentItem(0), so that initial selection does not update
        // select.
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
            // select is still 0 here, so the first tab is chosen. If no tab exists at that index,
            // getTabAt returns null, and the resulting exception is caught and printed.
            tabLayout.getTabAt(select).select();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        private String tabTitles[] = new String[] { "发帖", "评论", "回复"};
        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, not the list, so the list must hold at
            // least three fragments or getItem throws for the missing index.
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
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it rebuilds the pages instead of keeping the current ones.
            return POSITION_NONE;
        }
    }
}
