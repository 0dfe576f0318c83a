/*
 * Binds a row that lays out the channel list as a sideways-scrolling grid of two rows and reacts
 * when a channel is tapped. A tap stops all playing videos and marks only the tapped channel as
 * selected. It then broadcasts that channel under the LiveMainFragment.CHANNALSELECT action,
 * redraws the grid and dispatches an event URI through Dispatcher. Selection is kept as a flag on
 * each channel object in itemData.channelList, the same list the adapter is built from.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.live.R;
import com.synero.module.live.adapter.LiveHorizontalChannelAdapter;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.live.fragment.LiveMainFragment;

import java.net.URLEncoder;

/**
 * 频道选择
 */
public class LiveHorizontalChannelViewHolder extends EfficientViewHolder<LiveItem> {
    RecyclerView homeChannelRecyclerview;
    LiveHorizontalChannelAdapter mAapter;

    public LiveHorizontalChannelViewHolder(View itemView) {
        super(itemView);
    }

    protected void updateView(final Context context, final LiveItem itemData) {
        homeChannelRecyclerview = findViewByIdEfficient(R.id.homeChannelRecyclerview);
        // With no channel list the method returns before touching the grid, so any adapter from an
        // earlier bind stays in place.
        if (itemData.channelList == null) {
            return;
        }
        // A fresh adapter and layout manager are made on each bind; span count 2 with HORIZONTAL
        // orientation gives two rows, so six channels fill about three columns.
        mAapter = new LiveHorizontalChannelAdapter(context, itemData.channelList);
        homeChannelRecyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        homeChannelRecyclerview.setAdapter(mAapter);
        mAapter.notifyDataSetChanged();
        mAapter.setmOnItemClickListener(new LiveHorizontalChannelAdapter.OnItemClickListener() {//频道选择
            @Override
            public void onItemClick(View view, int postion) {
                // Stopping every video first means the old stream is gone before the new channel
                // is announced.
                GSYVideoManager.releaseAllVideos();
                // Every flag is cleared and only index postion is set, so tapping index 2 of four
                // leaves false, false, true, false.
                for (int i = 0; i < itemData.channelList.size(); i++) {
                    itemData.channelList.get(i).setSelect(false);
                    if (postion == i)
                        itemData.channelList.get(i).setSelect(true);
                }
                // A zero change duration makes the refresh below show the new selection at once
                // instead of cross-fading.
                homeChannelRecyclerview.getItemAnimator().setChangeDuration(0);
                Intent intent = new Intent();
                intent.setAction(LiveMainFragment.CHANNALSELECT);
                // The channel object itself is the playBean extra, so its class must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("playBean", itemData.channelList.get(postion));
                context.sendBroadcast(intent);
                // Every row is refreshed because the index selected before the tap is not kept
                // anywhere.
                mAapter.notifyItemRangeChanged(0, itemData.channelList.size());
                // Null play URLs and names become the text "null" before encoding; the id is
                // appended without encoding.
                Dispatcher.dispatch("native://uarmagent/?act=onEvent&eventtag=直播&uri=" + URLEncoder.encode("" + itemData.channelList.get(postion).getPlay_url())
                        + "&itemid=" + itemData.channelList.get(postion).getId() + "&title=" + URLEncoder.encode("" + itemData.channelList.get(postion).getName()));

            }
        });
    }

}
