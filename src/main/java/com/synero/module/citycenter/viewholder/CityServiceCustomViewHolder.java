/*
 * Binds a custom-service row: the group's title goes to tv_title, and its items fill a
 * CityServiceGridAdapter that is built anew on every bind.
 */
package com.synero.module.citycenter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.CityServiceGridAdapter;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.information.model.AppItemBean;

import java.util.ArrayList;

/**
 * 一组自定义服务：标题和图标网格
 */
public class CityServiceCustomViewHolder extends EfficientViewHolder<CityItem> {

    public CityServiceCustomViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CityItem item) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        GridView gv_service = findViewByIdEfficient(R.id.gv_service);
        // This row needs item.custom to be set, because a null custom throws here; a null items
        // list is replaced by an empty list on the next line.
        tv_title.setText(item.custom.getTitle());
        gv_service.setAdapter(new CityServiceGridAdapter(context, item.custom.getItems() != null ? item.custom.getItems() : new ArrayList<AppItemBean>()));
    }
}
