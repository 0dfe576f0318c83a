/*
 * Shows the live home page as one vertical RecyclerView backed by a Pagination of LiveItem rows
 * tagged by showType. Index 0 holds the top player's channel, index 1 the channel list, and later
 * rows hold one boutique category each. viewRefresh rebuilds the two fixed rows and then starts
 * the channel and boutique requests, whose main-thread callbacks fill or append to that shared
 * list. A receiver registered in onCreate and removed in onDestroy swaps the top player's channel
 * on a channel-select broadcast, and mediaType follows whichever channel the top player holds.
 */
package com.synero.module.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.live.R;
import com.synero.module.live.adapter.LiveAdapter;
import com.synero.module.live.api.LiveApi;
import com.synero.module.live.bean.BoutiqueBean;
import com.synero.module.live.bean.ChannelBean;
import com.synero.module.live.bean.LiveItem;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class LiveMainFragment extends BaseFragment {

    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;
    private LiveAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * The adapter is built on mPagination.list, and the request callbacks write into it by index
     * before notifying.
     */
    private  Pagination<LiveItem> mPagination = new Pagination<>();
    /**
     * Stays 1 until a channel response or a select broadcast supplies a type; exposed through
     * getMediaType.
     */
    public String mediaType="1";
    /**
     * Action the receiver filters on; the sender must put a serializable ChannelBean under the
     * playBean extra.
     */
    public static  String CHANNALSELECT="com.synero.channelSelect";

    public static LiveMainFragment newInstance(boolean showTitle) {
        LiveMainFragment fragment = new LiveMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("showTitle",showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.live_main_fragment);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CHANNALSELECT);
        // Registered as not exported, so other apps cannot deliver this action to it; it is
        // unregistered on the same activity in onDestroy.
        ContextCompat.registerReceiver(mActivity, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            boolean showTitle = bundle.getBoolean("showTitle", false);
            if (showTitle){
                // The title bar and its back image are set only when the showTitle argument is
                // true; missing arguments count as false.
                setTitleView("直播").getLeftImage().setVisibility(showTitle?View.VISIBLE:View.GONE);
            }
        }

        // initView must run before viewRefresh, because the request callbacks use ptr_View and
        // mAdapter created there.
        initView();
        viewRefresh();
    }

    public void initView(){
        ptr_View = (PullToRefreshRecycleView) getContentView().findViewById(R.id.liveListRecycleView);
        mRecyclerView =  ptr_View.getRefreshableView();

        ptr_View.setPullToRefreshEnabled(false);

        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 0,
                ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.DividerLineGray)));
        mAdapter = new LiveAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Both placeholder rows must exist before the requests start, since getData writes to
        // indices 0 and 1. The boutique callback appends after them, so categories start at index
        // 2 whichever response arrives first.
        mPagination.clear();
        LiveItem liveItem = new LiveItem();
        liveItem.showType="1";
        mPagination.add(liveItem);
        LiveItem liveItem2 = new LiveItem();
        liveItem2.showType="0";
        mPagination.add(liveItem2);
        getData();
        getBoutiqueData();
    }

    /**
     * 精品点播：每个栏目一行（showType "2"），排在频道列表之后
     */
    private void getBoutiqueData() {
        // Path values are the configured city id and category type 2, with show_telecast set to 1.
        HttpFactory.INSTANCE.getService(LiveApi.class).getBoutiqueList(AppCenter.INSTANCE.appConfig().getCityId(), "2", "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<BoutiqueBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<BoutiqueBean> data) {
                        // Each category becomes its own showType 2 row appended after the existing
                        // rows, and the whole adapter is refreshed once after the loop, even for
                        // an empty page.
                        for (BoutiqueBean boutiqueBean : data.items) {
                            LiveItem item = new LiveItem();
                            item.showType = "2";
                            item.boutiqueBean = boutiqueBean;
                            mPagination.add(item);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();

    }

    private void getData() {
        HttpFactory.INSTANCE.getService(LiveApi.class).getChannelData().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<ChannelBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ChannelBean> baseBean) {
                        // Both refresh indicators are stopped before the empty check, so they stop
                        // even when no channels come back.
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        // With no channels the two fixed rows keep whatever they held, which after
                        // viewRefresh means empty LiveItems, and the adapter is not notified.
                        if (baseBean.items.size() == 0) {
                            return;
                        }
                        // The first channel is flagged selected in the list handed to the channel
                        // row. A separate ChannelBean copying its name, bottom image, play type,
                        // type and play URL becomes the top player's channel.
                        baseBean.items.get(0).setSelect(true);
                        ChannelBean channelBean=new ChannelBean();
                        channelBean.setName(baseBean.items.get(0).getName());
                        channelBean.setBottom_image(baseBean.items.get(0).getBottom_image());
                        channelBean.setPlay_type(baseBean.items.get(0).getPlay_type());
                        channelBean.setType(baseBean.items.get(0).getType());
                        channelBean.setPlay_url(baseBean.items.get(0).getPlay_url());
                        mPagination.list.get(0).topPlayerBean=channelBean;
                        mediaType=channelBean.getType();
                        // The channel row gets the response's own item list, so the selection flag
                        // set above is visible there.
                        mPagination.list.get(1).channelList=(ArrayList)baseBean.items;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure of the channel request reveals the no-internet panel.
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * 获取播放类型
     */
    public String getMediaType(){
        return mediaType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player so that playback started from this screen stops when the fragment
        // is destroyed.
        GSYVideoManager.releaseAllVideos();
        if(broadcastReceiver != null){
            mActivity.unregisterReceiver(broadcastReceiver);

        }
    }
    /**
     * 接收选择频道的广播
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CHANNALSELECT)) {
                // Running video is released before the top player's channel is replaced. Only row
                // 0 is notified because only the top player changes.
                GSYVideoManager.releaseAllVideos();
                ChannelBean chennaBean=(ChannelBean)intent.getSerializableExtra("playBean");
                // Writes to index 0, which exists once viewRefresh has run; the new channel's type
                // becomes mediaType.
                mPagination.list.get(0).topPlayerBean=chennaBean;
                mediaType=chennaBean.getType();
                mAdapter.notifyItemChanged(0);
            }
        }
    };

    private void showNoInternetNotice(){
        // Each call looks up the panel and sets a new click listener on the button. Reconnect
        // reloads and hides the panel only when NetworkUtils reports a connection; otherwise the
        // panel stays visible.
        RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
        rlNotInternet.setVisibility(View.VISIBLE);
        Button reConnectButton = getContentView().findViewById(R.id.reConnectButton);
        reConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected()){
                    viewRefresh();
                    rlNotInternet.setVisibility(View.GONE);
                } else {
                    rlNotInternet.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
