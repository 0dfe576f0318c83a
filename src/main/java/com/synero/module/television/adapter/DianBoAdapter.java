/*
 * Chooses a row layout and a view holder for each DianBoItem from its showType string, so one list
 * can mix video rows (type 3) and follow-up comment rows (type 4). getMItemViewType turns showType
 * into an int, and both getViewHolderClass and getMLayoutResId switch on that same int.
 */
package com.synero.module.television.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.television.R;
import com.synero.module.television.bean.DianBoItem;
import com.synero.module.television.viewholder.DianBoCommentsViewHolder;
import com.synero.module.television.viewholder.DianBoDetailViewHolder;

import java.util.List;

public class DianBoAdapter extends LoadMoreRecycleAdapter<DianBoItem> {

    public DianBoAdapter(List<DianBoItem> itemList) {
        super(itemList);
    }

    @Override
    public int getMItemViewType(int position) {
        // If showType is null or not a number, parsing throws, the exception is printed and 0 is
        // returned, which falls to the default video case below.
        int ret = 0;
        try {
            ret = Integer.parseInt(get(position).showType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends DianBoItem>> getViewHolderClass(int viewType) {
        Class<? extends EfficientViewHolder<? extends DianBoItem>> classType = null;
        // This switch must keep the same cases as getMLayoutResId so each holder is paired with
        // the layout chosen for the same type; for example, showType "4" gives
        // DianBoCommentsViewHolder with dianbo_list_floor_item, and anything else gives the video
        // pair.
        switch (viewType) {
            case 3://视频
                classType = DianBoDetailViewHolder.class;
                break;
            case 4://跟帖
                classType = DianBoCommentsViewHolder.class;
                break;
            default:
                classType = DianBoDetailViewHolder.class;
                break;
        }
        return classType;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        int type = R.layout.dianbo_detail_video_item;
        switch (viewType) {
            case 3://视频
                type = R.layout.dianbo_detail_video_item;
                break;
            case 4://跟帖
                type = R.layout.dianbo_list_floor_item;
                break;
            default:
                type = R.layout.dianbo_detail_video_item;
                break;
        }
        return type;
    }
}
