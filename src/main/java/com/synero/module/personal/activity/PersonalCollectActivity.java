/*
 * Shows a two-tab screen of collected articles and videos, with a TabLayout bound to a custom
 * ViewPager that holds one ArticleCollectFragment and one VideoCollectFragment. tabSelected is
 * updated whenever a page is selected, and it decides which fragment class each title-bar button
 * calls. Edit switches to a second title bar and a delete button, passes false to setScanScroll
 * and asks the current fragment class to show check boxes; pop reverses each of those steps.
 * initView must find the pager and the tab layout before initViewPager runs, and the adapter must
 * be set before initTabLayout binds the tabs to it.
 */
package com.synero.module.personal.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.fragment.ArticleCollectFragment;
import com.synero.module.personal.fragment.VideoCollectFragment;
import com.synero.module.personal.widget.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PersonalCollectActivity extends BaseWiseActivity {
    private CustomViewPager vPager = null;
    private TabLayout tabLayout = null;
    /**
     * Index of the current page, 0 for articles and 1 for videos; every button handler branches on
     * it.
     */
    private int tabSelected = 0; //选中的位置，默认是第一个
    /**
     * Filled by initViewPager in tab order; the adapter reads from this same list.
     */
    private List<BaseFragment> fragmentsList = new ArrayList<BaseFragment>();
    /**
     * The length of this array, not the size of the fragment list, sets the adapter's page count,
     * so the two must stay the same length.
     */
    private String[] tabStrings = new String[]{"文章", "视频"};

    private ImageView ivBack;
    private LinearLayout llTitle1;
    private LinearLayout llTitle2;
    private TextView tvEdit;
    private TextView tvPop;
    private TextView tvAll;
    private Button btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_layout_collect);
        setTitleView("");
        hideHeader();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        llTitle1 = findViewById(R.id.ll_title_1);
        llTitle2 = findViewById(R.id.ll_title_2);
        tvEdit = findViewById(R.id.tv_edit);
        tvPop = findViewById(R.id.tv_pop);
        tvAll = findViewById(R.id.tv_all);
        btnDelete = findViewById(R.id.btn_delete);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBack();
            }
        });

        // Enters edit mode: swaps the title bars, shows delete, passes false to setScanScroll,
        // then tells the fragment class for the current tab to show check boxes.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llTitle1.setVisibility(View.GONE);
                llTitle2.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
                vPager.setScanScroll(false);
                if (tabSelected == 0) {
                    ArticleCollectFragment.showCanCheck();
                } else {
                    VideoCollectFragment.showCanCheck();
                }
            }
        });
        // Select-all reaches only the fragment class of the current tab.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelected == 0) {
                    ArticleCollectFragment.showCanCheckAll();
                } else {
                    VideoCollectFragment.showCanCheckAll();
                }
            }
        });
        // Leaves edit mode, undoing each step of the edit handler in the same order.
        tvPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llTitle1.setVisibility(View.VISIBLE);
                llTitle2.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                vPager.setScanScroll(true);
                if (tabSelected == 0) {
                    ArticleCollectFragment.showNoCheck();
                } else {
                    VideoCollectFragment.showNoCheck();
                }
            }
        });
        // Deletion is passed to the current tab's fragment class; the title bar stays in edit mode
        // afterwards.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSelected == 0) {
                    ArticleCollectFragment.deleteHttpData();
                } else {
                    VideoCollectFragment.deleteHttpData();
                }
            }
        });

        tabLayout = (TabLayout) getContentView().findViewById(R.id.tabLayout);
        vPager = (CustomViewPager) getContentView().findViewById(R.id.vPager);


        // Order matters: initTabLayout calls setupWithViewPager, which builds tabs from the
        // adapter set in initViewPager, and getTabAt needs those tabs to exist.
        initViewPager();
        initTabLayout();

    }

    //初始化ViewPager
    private void initViewPager() {
        // Keeps one page on each side alive, so with only two pages both fragments stay in memory.
        vPager.setOffscreenPageLimit(1);
        // Clearing first keeps the list at exactly two fragments if this runs again.
        fragmentsList.clear();
        ArticleCollectFragment fragment1 = new ArticleCollectFragment();
        VideoCollectFragment fragment2 = new VideoCollectFragment();
        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        vPager.setAdapter(adapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After setup, this is the only place tabSelected changes; tab taps reach it
                // through setCurrentItem in the tab listener.
                tabSelected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //ViewPager的适配器
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragmentsList;
        final int PAGE_COUNT;//页面个数，即tab标签个数
        //适配器的构造方法
        public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible fragment is resumed, and
            // the other is held at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentsList = list;
            // The page count is tabStrings.length, which is 2 here, so getItem only asks
            // fragmentsList for positions 0 and 1.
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

        /**
         * POSITION_NONE tells ViewPager that every item is gone on notifyDataSetChanged, so pages
         * are rebuilt instead of kept.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    //初始化TabLayout
    private void initTabLayout() {
        //绑定 TabLayout
        tabLayout.setupWithViewPager(vPager);
        // tabSelected is still 0 here, so the first tab starts selected.
        tabLayout.getTabAt(tabSelected).select();//初始选中那个Tab
        setTabView(); //设置 Tab的显示View
        // Posted so the indicator change runs on a later pass of the UI thread's queue, after the
        // tab views built above are in place.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Sets a 40 dip margin on each side of every tab.
                setIndicator(tabLayout, 40, 40);
            }
        });

    }

    /**
     * Overwritten for every tab built and every selection change, so it only holds the last tab
     * view used.
     */
    private ViewHolder holder = null; //真正复用tab中的view
    private void setTabView() {
        holder = null;
        for (int i = 0; i < tabStrings.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i); //获取 Tab
            tab.setCustomView(R.layout.personal_collect_tablayout_textview); //设置 tab显示的布局(自定义的layout)
            holder = new ViewHolder(tab.getCustomView()); //ViewHolder 复用
            holder.tvTabName.setText(tabStrings[i]);
            // The selected tab's text is 20 and the others are 18; the listener below keeps that
            // rule when the selection changes.
            if (i == tabSelected) { //默认选中第一个
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextSize(20);
            } else {
                holder.tvTabName.setSelected(false);
                holder.tvTabName.setTextSize(18);

            }

        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(true);
                holder.tvTabName.setTextSize(20);
                // Moving the pager here fires onPageSelected, which updates tabSelected.
                vPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.tvTabName.setSelected(false);
                holder.tvTabName.setTextSize(18);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    class ViewHolder {
        TextView tvTabName;
        public ViewHolder(View view) {
            tvTabName = view.findViewById(R.id.tv_tab_name);
        }
    }


    /**
     * 设置两边间距
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private slidingTabIndicator field, which is the LinearLayout holding
        // one view per tab.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        LinearLayout layout = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        try {
            layout = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dip to px with the system display metrics; for example, 40 dip at density 2.0
        // gives 80 px, and the int cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally among the tabs, and each tab is inset
            // by the left and right margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
