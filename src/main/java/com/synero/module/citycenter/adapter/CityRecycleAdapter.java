/*
 * Turns each CityItem's string type into a view type, and then into a layout and a view holder.
 * Ad, weather, hot and custom rows are the four cases. Both switches default to the custom layout
 * and holder, so a type that can't be parsed and an unknown number both end up as custom rows.
 */
package com.synero.module.citycenter.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.viewholder.CityServiceAdViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceCustomViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceHotViewHolder;
import com.synero.module.citycenter.viewholder.CityServiceWeatherViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * 城市服务列表：0 广告，1 天气，2 热门服务，3 自定义服务
 */
public class CityRecycleAdapter extends LoadMoreRecycleAdapter<CityItem> {

    public static final int TYPE_AD = 0;
    public static final int TYPE_WEATHER = 1;
    public static final int TYPE_HOT = 2;
    public static final int TYPE_CUSTOM = 3;

    public CityRecycleAdapter(List<CityItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        // A null or non-numeric type, or a null item, throws inside the try and is mapped to
        // TYPE_CUSTOM. A number outside 0..3, such as "7", parses and returns 7, which the
        // switches below then send to the custom case.
        try {
            return Integer.parseInt(get(position).type);
        } catch (Exception e) {
            return TYPE_CUSTOM;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        // Keep these cases in step with getViewHolderClass, because each holder looks up views by
        // id inside the layout chosen here.
        switch (viewType) {
            case TYPE_AD:
                return R.layout.cc_ad_item;
            case TYPE_WEATHER:
                return R.layout.cc_weather_item;
            case TYPE_HOT:
                return R.layout.cc_hot_item;
            default:
                return R.layout.cc_custom_item;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<CityItem>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case TYPE_AD:
                return CityServiceAdViewHolder.class;
            case TYPE_WEATHER:
                return CityServiceWeatherViewHolder.class;
            case TYPE_HOT:
                return CityServiceHotViewHolder.class;
            default:
                return CityServiceCustomViewHolder.class;
        }
    }
}
