/*
 * Fills the related-videos grid of a row by handing the item's whole releateVideo list to a
 * DianBoReleatedAdapter with the dianbo_program_item cell layout. Unlike the detail holder, it
 * applies no size cap and does not hide the grid.
 */
package com.synero.module.television.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.television.R;
import com.synero.module.television.adapter.DianBoReleatedAdapter;
import com.synero.module.television.bean.DianBoItem;

/**
 * 电视之相关视听列表
 *
 */
public class DianBoRelatedVideoViewHolder extends EfficientViewHolder<DianBoItem> {

    public DianBoRelatedVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, DianBoItem item) {
        MyGridView mGridView = (MyGridView) findViewByIdEfficient(R.id.ivGridView);

        // A new adapter is made on each bind, so a recycled row shows only the list of the item it
        // is bound to now.
        mGridView.setAdapter(new DianBoReleatedAdapter(context, item.releateVideo,
                R.layout.dianbo_program_item));
    }

}
