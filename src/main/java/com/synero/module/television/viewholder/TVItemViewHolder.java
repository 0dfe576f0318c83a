/*
 * Binds a live-TV row by giving its grid a TVAdapter over the item's liveBeans, using the
 * television_item_layout cell. A null list leaves the grid with no adapter.
 */
package com.synero.module.television.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.television.R;
import com.synero.module.television.adapter.TVAdapter;
import com.synero.module.television.bean.TVItem;

/**
 * 电视之直播列表
 *
 */
public class TVItemViewHolder extends EfficientViewHolder<TVItem> {

    public TVItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, TVItem item) {
        MyGridView mGridView = (MyGridView) findViewByIdEfficient(R.id.ivGridView);
        // On null, clear any adapter set by an earlier bind on a recycled row before returning.
        if (item.liveBeans == null){mGridView.setAdapter(null); return;}

        // The adapter gets the holder's own context from getContext() rather than the context
        // parameter, and a fresh adapter is made on each bind.
        mGridView.setAdapter(new TVAdapter(getContext(), item.liveBeans,
                R.layout.television_item_layout));
    }

}
