/*
 * Maps each ShaiBarItem's show_type to one of three view types, and each view type to a holder
 * class and a layout for the load-more base adapter. The three methods must agree on the numbers
 * 3, 4 and 5.
 */
package com.synero.module.shaibar.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.viewholder.ShaiBarCommentFloorViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarMyThreadViewHolder;
import com.synero.module.shaibar.viewholder.ShaiBarPostLandFloorViewHolder;

import java.util.List;

/**
 * Thread lists of ShaiBar by show_type: "3" a thread of my lists, "4" the thread of the detail
 * screen, "5" a reply floor.
 */
public class ShaiBarListAdapter extends LoadMoreRecycleAdapter<ShaiBarItem> {

    public ShaiBarListAdapter(List<ShaiBarItem> datas) {
        super(datas);
    }

    @Override
    public int getMItemViewType(int position) {
        // Compared as strings, so null or any value other than "3" and "4" becomes the reply
        // floor, 5; for example, "4" gives 4, ShaiBarPostLandFloorViewHolder and the post-land
        // layout.
        String showType = get(position).show_type;
        if ("3".equals(showType)) {
            return 3;
        } else if ("4".equals(showType)) {
            return 4;
        }
        return 5;
    }

    @Override
    public Class<? extends EfficientViewHolder<ShaiBarItem>> getViewHolderClass(int viewType) {
        // The default branch covers 5, so a new show_type needs a case in all three methods or it
        // gets the floor holder and layout.
        switch (viewType) {
            case 3:
                return ShaiBarMyThreadViewHolder.class;
            case 4:
                return ShaiBarPostLandFloorViewHolder.class;
            default:
                return ShaiBarCommentFloorViewHolder.class;
        }
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        switch (viewType) {
            case 3:
                return R.layout.shaibar_list_my_thread_item;        //我的帖子/收藏
            case 4:
                return R.layout.shaibar_list_post_land_floor_item;  //楼主
            default:
                return R.layout.shaibar_list_comment_floor_item;    //楼层
        }
    }
}
