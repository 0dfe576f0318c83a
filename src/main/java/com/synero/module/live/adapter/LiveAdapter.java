/*
 * Maps each LiveItem row of the live page to one of three layouts and view holders, chosen by its
 * showType string. getMItemViewType turns showType into a type constant, and both getMLayoutResId
 * and getViewHolderClass switch on that constant, so all three methods must change together.
 */
package com.synero.module.live.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.live.R;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.live.viewholder.LiveHorizontalChannelViewHolder;
import com.synero.module.live.viewholder.LiveMultiChannelViewHolder;
import com.synero.module.live.viewholder.LiveTopPlayerViewHolder;

import java.util.List;

/**
 * 直播页：1 顶部播放器，0 频道列表，2 精品点播
 */
public class LiveAdapter extends LoadMoreRecycleAdapter<LiveItem> {

    public static final int TYPE_CHANNEL = 0;
    public static final int TYPE_TOP_PLAYER = 1;
    public static final int TYPE_BOUTIQUE = 2;

    public LiveAdapter(List<LiveItem> list) {
        super(list);
    }

    @Override
    public int getMItemViewType(int position) {
        // Any showType other than "1" or "0", including null, falls through to TYPE_BOUTIQUE.
        if ("1".equals(get(position).showType)) {
            return TYPE_TOP_PLAYER;
        } else if ("0".equals(get(position).showType)) {
            return TYPE_CHANNEL;
        }
        return TYPE_BOUTIQUE;
    }

    @Override
    protected int getMLayoutResId(int viewType) {
        switch (viewType) {
            case TYPE_TOP_PLAYER:
                return R.layout.live_top_player_item;
            case TYPE_CHANNEL:
                return R.layout.live_channel_item;
            default:
                // The default branch serves TYPE_BOUTIQUE rows.
                return R.layout.live_multi_channel_item;
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<LiveItem>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case TYPE_TOP_PLAYER:
                return LiveTopPlayerViewHolder.class;
            case TYPE_CHANNEL:
                return LiveHorizontalChannelViewHolder.class;
            default:
                // The default branch serves TYPE_BOUTIQUE rows.
                return LiveMultiChannelViewHolder.class;
        }
    }
}
