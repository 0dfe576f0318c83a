/*
 * Builds the home page list from one bean type, where each bean's show_type picks both its view
 * holder and its layout. Type 1 gives the banner, 2 the menu and 3 a thread row. Any other value
 * falls back to the banner holder and layout, so every position still gets a view.
 */
package com.synero.module.bbs.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsTongChengHPBean;
import com.synero.module.bbs.viewholder.bbsTongChengHPADViewHolder;
import com.synero.module.bbs.viewholder.bbsTongChengHPCateViewHolder;
import com.synero.module.bbs.viewholder.bbsTongChengHPThreadViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;

import java.util.List;

public class bbsTongChengHPTypeAdapter extends LoadMoreRecycleAdapter<bbsTongChengHPBean> {


    public bbsTongChengHPTypeAdapter(List<bbsTongChengHPBean> data)
    {
        super(data);
    }

    @Override
    public int getMItemViewType(int position)
    {
        // The show_type is used directly as the view type, so it must match the cases below; e.g.
        // a bean with 3 gets the thread holder and bbs_tc_hp_3_item.
        return get(position).getShow_type();
    }

    @Override
    public Class<? extends EfficientViewHolder<bbsTongChengHPBean>> getViewHolderClass(int viewType)
    {
        switch (viewType) {
            case 1:
                return bbsTongChengHPADViewHolder.class;
            case 2:
                return bbsTongChengHPCateViewHolder.class;
            case 3:
                return bbsTongChengHPThreadViewHolder.class;
            default:
                // Unlisted types render with the banner holder.
                return bbsTongChengHPADViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType)
    {
        switch (viewType) {
            case 1:
                return R.layout.bbs_tc_hp_1_item;    //轮播图
            case 2:
                return R.layout.bbs_tc_hp_2_item;    //菜单
            case 3:
                return R.layout.bbs_tc_hp_3_item;    //主题列表
            default:
                // Kept in step with getViewHolderClass so that a holder and its layout always pair
                // the same way.
                return R.layout.bbs_tc_hp_1_item;
        }
    }
}
