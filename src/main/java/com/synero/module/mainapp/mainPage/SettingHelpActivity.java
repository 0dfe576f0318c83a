/*
 * Shows a swipeable guide of the four pics drawables in a ViewPager, with one full-screen FIT_XY
 * ImageView per picture. Tapping the last picture calls viewBack. initView creates the views list
 * and an adapter that holds that same list, and initData fills it before setAdapter, so the pager
 * has all four pages when attached. Dot switching and dot-tap paging work on page indexes checked
 * against the length of pics.
 */
package com.synero.module.mainapp.mainPage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mainapp.R;

import java.util.ArrayList;

public class SettingHelpActivity extends BaseWiseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    // 定义ViewPager对象
    private ViewPager viewPager;

    // 定义ViewPager适配器
    private ViewPagerAdapter vpAdapter;

    // 定义一个ArrayList来存放View
    private ArrayList<View> views;

    // 引导图片资源
    private final int[] pics = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

    // 底部小点图片
    private ImageView[] points;

    // 当前选中的位置
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_help_activity);
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // 初始化引导图片列表
        views = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 初始化Adapter
        vpAdapter = new ViewPagerAdapter(views);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 初始化引导图片列表
        for (int i = 0; i < pics.length; i++) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(mParams);
            // Only the last page, index 3 of 4, gets a tap listener.
            if (pics.length - 1 == i) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewBack();
                    }
                });
            }
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtil.getInstance().displayImage(this, iv, pics[i]);
            views.add(iv);
        }

        // 设置数据
        viewPager.setAdapter(vpAdapter);

        // 设置监听
        viewPager.addOnPageChangeListener(this);
    }

    private void initPoint() {
    }

    /**
     * 每当滑动翻页时若有匹配的小点则变换小点的背景
     */
    private void setCurDot(int position) {
        // Leaves the dots alone for an index outside 0..3 or for the dot already current.
        // Otherwise the dot at position is disabled, the previous one enabled, and currentIndex
        // moves to position.
        if (position < 0 || position > pics.length - 1 || currentIndex == position) {
            return;
        }

        points[position].setEnabled(false);
        points[currentIndex].setEnabled(true);
        currentIndex = position;
    }

    /**
     * 点击某个小点时页面滚动至其对应图片
     */
    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be an Integer page index.
        int position = (Integer) v.getTag();
        setCurView(position);
    }

    private void setCurView(int position) {

        // Ignores indexes outside 0..pics.length-1, such as -1 or 4.
        if (position < 0 || position >= pics.length) {
            return;
        }

        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    // 定义ViewPager适配器
    public class ViewPagerAdapter extends PagerAdapter {
        // 界面列表
        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a key to its view.
            return view == obj;
        }

        /**
         * Removes the page's view from the pager so the same view can be added again when that
         * page is rebuilt; a View can have only one parent.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(views.get(arg1), 0);
            // The view is inserted at child index 0 and also returned as the page key.
            return views.get(arg1);
        }

    }

}
