/*
 * Maps each list item to a row layout and view holder by the item's show_type, on top of a
 * load-more adapter that holds the item list. A type of 5 selects the personal thread row; 4 and
 * any other value select the home video row.
 */
package com.synero.module.shortvideo.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.viewholder.SVHomeVideoThreadsViewHolder;
import com.synero.module.shortvideo.viewholder.SVPersonMyThreadsViewHolder;

import java.util.List;

public class SVHomeRecycleAdapter extends LoadMoreRecycleAdapter<SVHomeTypeBean> {

    public final static int VIEW_TYPE_Home_video = 4;//首页视频
    public final static int VIEW_TYPE_Person_MyThread = 5;//个人视频

    public SVHomeRecycleAdapter(List<SVHomeTypeBean> list) {
        super(list);
    }


    @Override
    public int getMItemViewType(int position) {
        // Fallback used when reading the item throws; 1 matches no case below, so that row lands
        // in the default home-video layout and holder.
        int type = 1;
        try {
            type = get(position).getShow_type();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * This switch and the one in getViewHolderClass must map each type the same way, or a row
     * would be inflated with one layout and bound by a holder built for another.
     */
    @Override
    protected int getMLayoutResId(int viewType) {
        int resId;
        switch (viewType) {
            case VIEW_TYPE_Home_video:
                resId = R.layout.sv_home_video_thread_item;
                break;
            case VIEW_TYPE_Person_MyThread:
                resId = R.layout.sv_person_my_thread_item;
                break;
            default:
                resId = R.layout.sv_home_video_thread_item;
                break;
        }
        return resId;
    }

    @Override
    public Class<? extends EfficientViewHolder<SVHomeTypeBean>> getViewHolderClass(int viewType) {
        Class<? extends EfficientViewHolder<SVHomeTypeBean>> holder;
        switch (viewType) {
            case VIEW_TYPE_Home_video:
                holder = SVHomeVideoThreadsViewHolder.class;
                break;
            case VIEW_TYPE_Person_MyThread:
                holder = SVPersonMyThreadsViewHolder.class;
                break;
            default:
                holder = SVHomeVideoThreadsViewHolder.class;
                break;
        }
        return holder;
    }

}
