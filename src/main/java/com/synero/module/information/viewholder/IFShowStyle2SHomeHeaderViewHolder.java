/*
 * Binds the home-page header from one NewsAndCardBean: a looping ad banner, an optional top ad
 * image and a pager of message cards. When the last message page is selected, the row sends a
 * broadcast scoped to this app's package asking for more messages. It also clears the bean's
 * canMessageAddMore flag, so only one request goes out until something sets the flag again. The
 * message adapter can hide the whole message area through its hide listener.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.widget.ADBannerWidget;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IF21HomeHeaderMessageAdapter;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;

/**
 * 首页头部：轮播广告、顶部广告图和消息卡片，翻到最后一张消息时加载更多
 */
public class IFShowStyle2SHomeHeaderViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle2SHomeHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final NewsAndCardBean itemData) {
        ADBannerWidget adBannerWidget = (ADBannerWidget) findViewByIdEfficient(R.id.adBanner);
        adBannerWidget.setDatas(itemData.ads);
        // The bean's duration is passed on as the banner's loop time.
        adBannerWidget.setLoopTime(itemData.duration);

        ImageView iv_ad = (ImageView) findViewByIdEfficient(R.id.iv_ad);
        // The image shows only when adsTopApp holds at least one ad, and only the first ad is
        // used, both for the picture and for the click.
        if (itemData.adsTopApp != null && itemData.adsTopApp.ads != null && !itemData.adsTopApp.ads.isEmpty()) {
            iv_ad.setVisibility(View.VISIBLE);
            // If the first ad has no image or an empty url, the view stays visible but no picture
            // is loaded into it.
            if (itemData.adsTopApp.ads.get(0).images != null && !itemData.adsTopApp.ads.get(0).images.isEmpty()
                    && !TextUtils.isEmpty(itemData.adsTopApp.ads.get(0).images.get(0).url)) {
                ImageUtil.getInstance().displayImage(context, iv_ad, itemData.adsTopApp.ads.get(0).images.get(0).url, R.drawable.m_default_4b3);
            }
            iv_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad is read from itemData when the tap happens, not when the row is
                    // bound.
                    Dispatcher.dispatch(itemData.adsTopApp.ads.get(0).dispatch, getContext());
                }
            });
        } else {
            iv_ad.setVisibility(View.GONE);
        }

        final RelativeLayout message_layout = (RelativeLayout) findViewByIdEfficient(R.id.message_layout);
        final AutoScrollViewPager message_vpg = (AutoScrollViewPager) findViewByIdEfficient(R.id.message_vpg);
        if (itemData.messageItemBeanList != null && itemData.messageItemBeanList.size() > 0) {
            message_layout.setVisibility(View.VISIBLE);
            // Each bind builds a new adapter over the bean's message list.
            final IF21HomeHeaderMessageAdapter adapter = new IF21HomeHeaderMessageAdapter(context, itemData.messageItemBeanList);
            message_vpg.setAdapter(adapter);
            adapter.setHideViewListener(new IF21HomeHeaderMessageAdapter.hideRecycleViewListener() {
                @Override
                public void onViewGone() {
                    message_layout.setVisibility(View.GONE);
                }
            });
            // Listeners from an earlier bind are removed first. Otherwise a recycled header would
            // keep the old bean's listener and could send extra broadcasts.
            message_vpg.clearOnPageChangeListeners();
            message_vpg.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // 翻到最后一张时请求下一页消息
                    if (itemData.canMessageAddMore && position == adapter.getCount() - 1) {
                        // The flag is cleared before sending. Scrolling away and back to the last
                        // page therefore does not repeat the request; the page index checked is
                        // getCount() - 1.
                        itemData.canMessageAddMore = false;
                        Intent intent = new Intent("Action_Load_More_Message");
                        // setPackage limits delivery to receivers inside this app's own package.
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                }
            });
        } else {
            message_layout.setVisibility(View.GONE);
        }
    }
}
