/*
 * Shows the home list's ad carousel when the bean has at least one ad, and otherwise hides the
 * pager and its dots. The pager height follows the ad collection's height-to-width ratio, and each
 * bind sets a fresh ImagePagerAdapter. The GroupLocation dots follow page changes through a
 * listener kept in a field, so the previous one can be removed first. With more than one ad the
 * adapter loops and auto-scroll starts; a single ad neither loops nor shows dots.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsTongChengHPBean;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.library.widget.GroupLocation;

public class bbsTongChengHPADViewHolder extends EfficientViewHolder<bbsTongChengHPBean> {
    private ImagePagerAdapter imagePagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public bbsTongChengHPADViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final bbsTongChengHPBean itemData) {
        AutoScrollViewPager vpg = findViewByIdEfficient(R.id.ato_vpg);
        final GroupLocation grouplocation = findViewByIdEfficient(R.id.grouplocation);
        if (itemData.getAdCollection() != null && itemData.getAdCollection().ads != null && !itemData.getAdCollection().ads.isEmpty()) {
            if (itemData.getAdCollection().height != 0 && itemData.getAdCollection().width != 0) {
                // Height is screen width * ad height / ad width, multiplied before dividing so
                // integer division loses less; a 1080 px screen with a 750 by 300 ad gives 432.
                vpg.getLayoutParams().height = DensityUtil.getWidth(getContext()) * itemData.getAdCollection().height / itemData.getAdCollection().width;
            } else {
                // Without both dimensions a 422:750 ratio is used, so a 1080 px screen gives 1080
                // * 422 / 750 = 607.
                vpg.getLayoutParams().height = DensityUtil.getWidth(context) * 422 / 750;
            }
            // Clears dots left from an earlier bind before init builds them for this ad count,
            // then marks the first one.
            grouplocation.removeAllViews();
            grouplocation.init(itemData.getAdCollection().ads.size(), R.drawable.ad_point_pressed, R.drawable.ad_point_normal);
            grouplocation.showIndex(0);
            imagePagerAdapter = new ImagePagerAdapter(getContext(), itemData.getAdCollection().ads, "42200", "0", "广告位");
            if (itemData.getAdCollection().ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
            }
            imagePagerAdapter.setApp_idAndPos_id("42200", "101");
            vpg.setAdapter(imagePagerAdapter);
            // Removing the old listener keeps listeners from piling up on the recycled pager, each
            // holding an older item's data.
            if (pageChangeListener != null) {
                vpg.removeOnPageChangeListener(pageChangeListener);
            }
            vpg.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The modulo maps looped page positions back onto the dots; with 3 ads,
                    // position 7 lights dot 1.
                    grouplocation.showIndex(i % itemData.getAdCollection().ads.size());

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // The duration is in seconds, so 5 becomes a 5000 ms interval.
            vpg.setInterval(itemData.getAdCollection().getDuration() * 1000);
            vpg.setBorderAnimation(false);
            if (itemData.getAdCollection().ads.size() > 1) {
                vpg.startAutoScroll();
            }

            if (itemData.getAdCollection().ads.size() == 1) {
                imagePagerAdapter.setInfiniteLoop(false);
                grouplocation.setVisibility(View.GONE);
            } else {
                imagePagerAdapter.setInfiniteLoop(true);
                grouplocation.setVisibility(View.VISIBLE);
            }

            vpg.setVisibility(View.VISIBLE);
        } else {

            vpg.setVisibility(View.GONE);
            grouplocation.setVisibility(View.GONE);
        }
    }

}
