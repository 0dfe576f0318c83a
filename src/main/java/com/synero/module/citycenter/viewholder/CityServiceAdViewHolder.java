/*
 * Binds a row that carries ads: on each bind it looks up the banner widget and hands it the row's
 * ad collection, which stays null until the ad request fills the row. It then styles the indicator
 * with location 0, the oblate shape and a white selected colour.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.framework.widget.ADBannerWidget;

public class CityServiceAdViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem item) {
        final ADBannerWidget adBannerWidget = findViewByIdEfficient(R.id.ad_viewpager);
        adBannerWidget.setDatas(item.ads);
        adBannerWidget.setIndicatorLocation(0);
        adBannerWidget.setOblateIndicator();
        adBannerWidget.setSelectIndicatorColor(R.color.White);
    }
}
