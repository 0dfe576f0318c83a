/*
 * Binds the header of a column list: four ad banners, a search entry and a district switch, each
 * shown or hidden by a field of NewsAndCardBean. Tapping search opens the search screen through
 * Dispatcher. Tapping the district sends a broadcast scoped to this app's package, whose action
 * name ends with the current from-tag.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.widget.ADBannerWidget;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.util.Util;

/**
 * 栏目列表头部：广告位1-4、搜索框、切换区县；列表中间的广告行只有广告位5
 */
public class IFShowStyle2SNewsHeaderAdViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle2SNewsHeaderAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, NewsAndCardBean itemData) {
        ADBannerWidget adBanner = (ADBannerWidget) findViewByIdEfficient(R.id.adBanner);
        ADBannerWidget adBanner2 = (ADBannerWidget) findViewByIdEfficient(R.id.adBanner2);
        ADBannerWidget adBanner3 = (ADBannerWidget) findViewByIdEfficient(R.id.adBanner3);
        ADBannerWidget adBanner4 = (ADBannerWidget) findViewByIdEfficient(R.id.adBanner4);
        LinearLayout ll_search = (LinearLayout) findViewByIdEfficient(R.id.ll_search);
        TextView tv_district = (TextView) findViewByIdEfficient(R.id.tv_district);

        // The first banner uses ads5 and falls back to ads only when ads5 is null. A bean that
        // carries ads5 therefore shows those ads there instead.
        adBanner.setDatas(itemData.ads5 != null ? itemData.ads5 : itemData.ads);
        adBanner2.setDatas(itemData.ads2);
        adBanner3.setDatas(itemData.ads3);
        adBanner4.setDatas(itemData.ads4);

        // The listener is attached even while the entry is hidden; a GONE view simply receives no
        // taps.
        ll_search.setVisibility(itemData.show_search ? View.VISIBLE : View.GONE);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isFastDoubleClick()) {
                    Dispatcher.dispatch("native://news/?act=search", context);
                }
            }
        });

        // show_district must be exactly "1". Null or any other value hides the district switch.
        tv_district.setVisibility("1".equals(itemData.show_district) ? View.VISIBLE : View.GONE);
        tv_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from-tag is appended to the action name, so the broadcast reaches only
                // receivers registered for that exact action.
                Intent intent = new Intent("ACTION_SHOW_AREA_POP" + IFBroadcastTagUtil.getInstance().getFromTag());
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        });
    }
}
