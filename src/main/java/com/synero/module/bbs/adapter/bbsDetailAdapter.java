/*
 * Maps each thread-detail item to one of two row kinds by show_type. "4" becomes view type 4 with
 * the thread-starter layout and holder. Every other value, including null, becomes 5 with the
 * reply-floor layout.
 */
package com.synero.module.bbs.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsDetailItem;
import com.synero.module.bbs.viewholder.bbsCommentFloorViewHolder;
import com.synero.module.bbs.viewholder.bbsPostLandFloorViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * Thread detail list: show_type "4" is the thread itself, "5" a reply floor.
 */
public class bbsDetailAdapter extends LoadMoreRecycleAdapter<bbsDetailItem> {

    public bbsDetailAdapter(List<bbsDetailItem> data) {
        super(data);
    }

    @Override
    public int getMItemViewType(int position) {
        // equals is called on the literal, so a null show_type yields a floor row rather than an
        // exception.
        return "4".equals(get(position).show_type) ? 4 : 5;
    }

    @Override
    public Class<? extends EfficientViewHolder<bbsDetailItem>> getViewHolderClass(int viewType) {
        if (viewType == 4) {
            return bbsPostLandFloorViewHolder.class;
        }
        return bbsCommentFloorViewHolder.class;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        if (viewType == 4) {
            return R.layout.bbs_list_post_land_floor_item;  //楼主
        }
        return R.layout.bbs_list_comment_floor_item;        //楼层
    }
}
