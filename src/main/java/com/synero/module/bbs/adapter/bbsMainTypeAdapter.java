/*
 * Uses each item's numeric show_type directly as the RecyclerView view type and maps it to a
 * matching holder class and layout. 1, 2, 4 and 51 have their own; 5 and any unknown value fall
 * back to the plain thread row.
 */
package com.synero.module.bbs.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.bbs.viewholder.bbsTop5MyViewHolder;
import com.synero.module.bbs.viewholder.bbsTop5ViewHolder;
import com.synero.module.bbs.viewholder.bbsTopAdViewHolder;
import com.synero.module.bbs.viewholder.bbsTopTabViewHolder;
import com.synero.module.bbs.viewholder.bbsTopTopViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

/**
 * A circle's thread list (and the My lists), one row kind per show_type.
 */
public class bbsMainTypeAdapter extends LoadMoreRecycleAdapter<bbsHomeTypeBean> {

    public bbsMainTypeAdapter(List<bbsHomeTypeBean> data) {
        super(data);
    }

    @Override
    public int getMItemViewType(int position) {
        // The view type is the raw show_type, so the two switches below must list the same values
        // to keep holder and layout paired.
        return get(position).getShow_type();
    }

    @Override
    public Class<? extends EfficientViewHolder<bbsHomeTypeBean>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case 1:
                return bbsTopTopViewHolder.class;
            case 2:
                return bbsTopAdViewHolder.class;
            case 4:
                return bbsTopTabViewHolder.class;
            case 51:
                return bbsTop5MyViewHolder.class;
            // Unrecognised types render as ordinary thread rows instead of failing.
            case 5:
            default:
                return bbsTop5ViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.bbs_list_top_1_item;    //圈子信息与置顶
            case 2:
                return R.layout.bbs_list_top_2_item;    //广告
            case 4:
                return R.layout.bbs_list_top_4_item;    //排序
            case 51:
                return R.layout.bbs_list_top_51_item;   //我的帖子
            case 5:
            default:
                return R.layout.bbs_list_top_5_item;    //帖子
        }
    }
}
