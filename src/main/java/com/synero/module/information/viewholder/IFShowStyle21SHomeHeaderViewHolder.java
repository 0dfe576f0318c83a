/*
 * Binds a home page header from one NewsAndCardBean: an ad banner, a single top image ad, and a
 * scrolling row of messages. The constructor inflates the module item layout once and keeps its
 * natural height in moduleHeight. updateView sets up the banner, then shows or hides the top ad. A
 * tap on the top ad first sends a stat event and then dispatches to the ad's target. It also
 * builds a fresh message adapter, which can hide the message row on its own.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.ad.adapter.ImagePagerAdapter;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.widget.ADBannerWidget;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IF21HomeAppPagerAdapter;
import com.synero.module.information.adapter.IF21HomeHeaderMessageAdapter;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.AutoScrollViewPager;

import java.net.URLEncoder;

/**
 * 首页头部轮播
 */
public class IFShowStyle21SHomeHeaderViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    private ImagePagerAdapter imagePagerAdapter;
    private IF21HomeAppPagerAdapter modulePagerAdapter;

    /**
     * 模块item高度
     */
    private final int moduleHeight;


    /**
     * Constructor
     *
     * @param itemView
     */
    public IFShowStyle21SHomeHeaderViewHolder(View itemView) {
        super(itemView);

        // The layout is inflated with no parent and measured with 0 specs, which means UNSPECIFIED
        // in both directions. The result is the layout's own natural height, taken once per
        // holder.
        View moduleView = LayoutInflater.from(getContext()).inflate(R.layout.if_style_2_home_app_item, null);
        moduleView.measure(0, 0);
        moduleHeight = moduleView.getMeasuredHeight();
    }

    @Override
    protected void updateView(Context context, final NewsAndCardBean itemData) {
        ADBannerWidget adBannerWidget = (ADBannerWidget) findViewByIdEfficient(R.id.adBanner);
        // The banner's ad list, indicator style, loop time taken from duration, and selected
        // indicator color are applied again on every bind.
        adBannerWidget.setDatas(itemData.ads);
        adBannerWidget.setIndicatorLocation(0);
        adBannerWidget.setOblateIndicator();
        adBannerWidget.setLoopTime(itemData.duration);
        adBannerWidget.setSelectIndicatorColor(R.color.White);

        ImageView iv_ad = (ImageView) findViewByIdEfficient(R.id.iv_ad);
        // The top ad is shown only when adsTopApp, its ads list, and at least one entry exist.
        // Otherwise iv_ad is GONE and keeps no listener work for this item.
        if (itemData.adsTopApp != null && itemData.adsTopApp.ads != null && !itemData.adsTopApp.ads.isEmpty()) {
            iv_ad.setVisibility(View.VISIBLE);
            // Only the first image of the first ad is loaded. No image or an empty URL skips
            // loading, so the view keeps whatever image it held before.
            if (itemData.adsTopApp.ads.get(0).images != null && !itemData.adsTopApp.ads.get(0).images.isEmpty()
                    && !TextUtils.isEmpty(itemData.adsTopApp.ads.get(0).images.get(0).url)) {
                ImageUtil.getInstance().displayImage(context, iv_ad, itemData.adsTopApp.ads.get(0).images.get(0).url, R.drawable.m_default_4b3);
            }

            iv_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The stat event is sent before the ad's own target. Its detail is the event
                    // bean as JSON, URL-encoded. The "" + prefix turns a null title or dispatch
                    // into the text "null" instead of failing.
                    Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "102", "0", "", "" + itemData.adsTopApp.ads.get(0).title, "" + itemData.adsTopApp.ads.get(0).dispatch))));
                    Dispatcher.dispatch(itemData.adsTopApp.ads.get(0).dispatch, getContext());
                }
            });

        } else {
            iv_ad.setVisibility(View.GONE);
        }


        RelativeLayout message_layout = (RelativeLayout)findViewByIdEfficient(R.id.message_layout);
        AutoScrollViewPager message_vpg =  (AutoScrollViewPager)findViewByIdEfficient(R.id.message_vpg);
        // A non-empty message list gets a new adapter on every bind. The layout and the pager are
        // always shown or hidden together.
        if (itemData.messageItemBeanList !=null && itemData.messageItemBeanList.size() > 0){
            message_layout.setVisibility(View.VISIBLE);
            message_vpg.setVisibility(View.VISIBLE);
            IF21HomeHeaderMessageAdapter adapter = new IF21HomeHeaderMessageAdapter(context,itemData.messageItemBeanList);
            message_vpg.setAdapter(adapter);

            // The adapter can call onViewGone to hide the message row by itself. The row then
            // stays hidden until a later bind with messages sets it visible again.
            adapter.setHideViewListener(new IF21HomeHeaderMessageAdapter.hideRecycleViewListener() {
                @Override
                public void onViewGone() {
                    message_layout.setVisibility(View.GONE);
                    message_vpg.setVisibility(View.GONE);
                }
            });

        }else {
            message_layout.setVisibility(View.GONE);
            message_vpg.setVisibility(View.GONE);
        }
    }
}
