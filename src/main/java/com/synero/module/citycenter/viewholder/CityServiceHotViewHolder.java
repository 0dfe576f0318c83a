/*
 * Binds the hot-service row by giving its grid a new CityServiceGridAdapter over item.hot on each
 * bind, using an empty list when hot is null so the grid shows no cells.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.CityServiceGridAdapter;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.information.model.AppItemBean;

import java.util.ArrayList;

/**
 * 热门服务
 */
public class CityServiceHotViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceHotViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem item) {
        GridView gv_service = findViewByIdEfficient(R.id.gv_service);
        gv_service.setAdapter(new CityServiceGridAdapter(context, item.hot != null ? item.hot : new ArrayList<AppItemBean>()));
    }
}
