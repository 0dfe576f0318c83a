/*
 * Binds a feed row whose app modules are split into pages. It sizes a paging view to fit the rows
 * of the first page, fills it through IF21HomeAppPagerAdapter, and moves a dot indicator as pages
 * change. The constructor measures one app item layout once and keeps its height, which updateView
 * multiplies by the row count. Because a holder is rebound to new data, each bind builds a new
 * adapter and swaps the page listener rather than adding another.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IF21HomeAppPagerAdapter;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

/**
 * app多行显示
 */

public class IFAppDoubleLineViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    /**
     * Height in pixels of one app item layout, measured with an unspecified size (measure spec 0)
     * before any parent exists; it stays fixed for the holder's life.
     */
    private final int moduleHeight;
    private IF21HomeAppPagerAdapter modulePagerAdapter;
    /**
     * Kept so the next bind can remove the listener this bind added; without it, listeners holding
     * older data would keep firing.
     */
    private ViewPager.OnPageChangeListener modulePageListener;

    public IFAppDoubleLineViewHolder(View itemView) {
        super(itemView);
        View viewAppPager = LayoutInflater.from(getContext()).inflate(R.layout.if_style_2_home_app_item, null);
        viewAppPager.measure(0, 0);
        moduleHeight = viewAppPager.getMeasuredHeight();

    }

    @Override
    protected void updateView(Context context, final NewsAndCardBean data) {
        final AutoScrollViewPager module_vpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.module_vpg);
        final GroupLocation module_grouplocation = (GroupLocation) findViewByIdEfficient(R.id.module_grouplocation);

        // Height is the item height times the row count of the first page plus 28dp, where rows
        // are the list size over 5, rounded up. For example, 7 apps give ceil(1.4) = 2 rows, so
        // the height is 2 * moduleHeight + 28dp. Later pages get the same height.
        if (data.modulesPage != null && !data.modulesPage.isEmpty()) {
            // 一个Page存放最多5列
            module_vpg.getLayoutParams().height = moduleHeight * (int) Math.ceil(data.modulesPage.get(0).list.size() / 5F) + DensityUtil.dip2px(getContext(), 28);

            // Old dots are cleared before init creates one dot per page, and the first dot is then
            // marked.
            module_grouplocation.removeAllViews();
            module_grouplocation.init(data.modulesPage.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
            module_grouplocation.showIndex(0);
            // With infinite looping off, positions map one to one to pages; the modulo in
            // onPageSelected keeps the dot index in range either way.
            modulePagerAdapter = new IF21HomeAppPagerAdapter(getContext(), data.modulesPage).setInfiniteLoop(false);
            module_vpg.setAdapter(modulePagerAdapter);
            if (modulePageListener != null) {
                module_vpg.removeOnPageChangeListener(modulePageListener);
            }
            modulePageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (module_grouplocation != null && data.modulesPage != null) {
                        // Uses the data captured at bind time, which is why the old listener is
                        // removed before a new one is added.
                        module_grouplocation.showIndex(position % data.modulesPage.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            module_vpg.addOnPageChangeListener(modulePageListener);

            // A single page hides the indicator; an empty or null list goes to the else branch and
            // hides both views.
            if (data.modulesPage.size() == 1) {
                module_grouplocation.setVisibility(View.GONE);
            } else if (data.modulesPage.size() > 1) {
                module_grouplocation.setVisibility(View.VISIBLE);
            }
            module_vpg.setVisibility(View.VISIBLE);
        } else {
            module_vpg.setVisibility(View.GONE);
            module_grouplocation.setVisibility(View.GONE);
        }
    }
}
