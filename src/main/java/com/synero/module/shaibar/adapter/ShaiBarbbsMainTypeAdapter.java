/*
 * Picks a layout and an EfficientViewHolder class for each home list row from the bean's
 * show_type, on top of LoadMoreRecycleAdapter. Types 0 to 7 each have their own layout and holder:
 * types 0 to 5 use the list top layouts, 6 a topic layout and 7 a category view. Any other value
 * falls back to the type 1 layout and holder.
 */
package com.synero.module.shaibar.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop0ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop1ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop2ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop3ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop4ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop5ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop6ViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarbbsTop7ViewHolder;

import java.util.List;

/**
 * 按show_type选择布局和ViewHolder的列表Adapter
 */

public class ShaiBarbbsMainTypeAdapter extends LoadMoreRecycleAdapter<ShaiBarHomeTypeBean> {

    public ShaiBarbbsMainTypeAdapter(List<ShaiBarHomeTypeBean> datas) {
        super(datas);
    }

    /**
     * Keep these cases in step with getViewHolderClass so each view type gets the layout meant for
     * its holder. A new show_type needs a case in both switches.
     */
    @Override
    public int getLayoutResId(int viewType) {
        int layoutResId;
        switch (viewType) {
            case 0:
                layoutResId = R.layout.shaibar_bbs_list_top_0_item;
                break;
            case 1:
                layoutResId = R.layout.shaibar_bbs_list_top_1_item;
                break;
            case 2:
                layoutResId = R.layout.shaibar_bbs_list_top_2_item;
                break;
            case 3:
                layoutResId = R.layout.shaibar_bbs_list_top_3_item;
                break;
            case 4:
                layoutResId = R.layout.shaibar_bbs_list_top_4_item;
                break;
            case 5:
                layoutResId = R.layout.shaibar_bbs_list_top_5_item;
                break;
            case 6:
                layoutResId = R.layout.shaibar_bbs_top_6_huati_item;
                break;
            case 7:
                layoutResId = R.layout.shaibar_bbs_top_7_category_view;
                break;
            // Unknown types such as show_type 9 get the type 1 layout, which matches the
            // ShaiBarbbsTop1ViewHolder fallback in getViewHolderClass.
            default:
                layoutResId = R.layout.shaibar_bbs_list_top_1_item;
                break;
        }
        return layoutResId;
    }

    /**
     * The row's show_type is used directly as the view type, so rows with the same show_type share
     * recycled views.
     */
    @Override
    public int getItemViewType(int position) {
        return get(position).show_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<ShaiBarHomeTypeBean>> getViewHolderClass(int viewType) {
        // A raw Class lets each concrete holder class be assigned here before the return converts
        // it to the bounded wildcard type.
        Class viewHolderClass;
        switch (viewType) {
            case 0:
                viewHolderClass = ShaiBarbbsTop0ViewHolder.class;
                break;
            case 1:
                viewHolderClass = ShaiBarbbsTop1ViewHolder.class;
                break;
            case 2:
                viewHolderClass = ShaiBarbbsTop2ViewHolder.class;
                break;
            case 3:
                viewHolderClass = ShaiBarbbsTop3ViewHolder.class;
                break;
            case 4:
                viewHolderClass = ShaiBarbbsTop4ViewHolder.class;
                break;
            case 5:
                viewHolderClass = ShaiBarbbsTop5ViewHolder.class;
                break;
            case 6:
                viewHolderClass = ShaiBarbbsTop6ViewHolder.class;
                break;
            // For example, show_type 7 gives ShaiBarbbsTop7ViewHolder on the
            // shaibar_bbs_top_7_category_view layout.
            case 7:
                viewHolderClass = ShaiBarbbsTop7ViewHolder.class;
                break;
            default:
                viewHolderClass = ShaiBarbbsTop1ViewHolder.class;
                break;
        }
        return viewHolderClass;
    }
}
