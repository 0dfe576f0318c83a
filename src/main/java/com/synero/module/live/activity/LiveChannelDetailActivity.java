/*
 * Shows a channel's replay programmes in a list under a JzvdStd player. The intent extras title,
 * image and id give the page title, the poster and the channel to fetch. The list and the adapter
 * share reviewList: the network callback refills it on the main thread and notifies the adapter,
 * and a tap reads the same list by position to set up and start playback. The pause, destroy and
 * back-press overrides hand playback control to Jzvd.
 */
package com.synero.module.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.api.LiveApi;
import com.synero.module.live.bean.ReviewData;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import java.util.ArrayList;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 频道回看：节目列表，点击在顶部播放
 */
public class LiveChannelDetailActivity extends BaseWiseActivity {

    private JzvdStd player;
    /**
     * Owned here and shared with the adapter; change it only on the main thread, then call
     * notifyDataSetChanged.
     */
    private ArrayList<ReviewData> reviewList = new ArrayList<>();
    private SuperAdapter<ReviewData> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_channel_detail_activity);
        String title = getIntent().getStringExtra("title");
        setTitleView(TextUtils.isEmpty(title) ? "回看" : title);

        player = (JzvdStd) findViewById(R.id.player);
        ImageUtil.getInstance().displayImage(getContext(), player.posterImageView, getIntent().getStringExtra("image"), R.drawable.m_default_4b3);

        ListView lvReview = (ListView) findViewById(R.id.lvReview);
        mAdapter = new SuperAdapter<ReviewData>(this, reviewList, R.layout.live_review_item) {
            @Override
            protected void setData(int position, View v, ReviewData item) {
                TextView tvReviewName = getViewFromHolder(v, R.id.tvReviewName);
                TextView tvReviewTime = getViewFromHolder(v, R.id.tvReviewTime);
                setText(tvReviewName, item.getName());
                // Prints, for example, "08:00 - 09:00"; a null time shows as the text "null".
                setText(tvReviewTime, item.getStart_time() + " - " + item.getEnd_time());
            }
        };
        lvReview.setAdapter(mAdapter);
        lvReview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReviewData item = reviewList.get(position);
                // Each tap replaces the player's source with the tapped programme and starts it at
                // once.
                player.setUp(item.getPlay_url(), item.getName());
                player.startVideo();
            }
        });
        getReviewData(getIntent().getStringExtra("id"));
    }

    private void getReviewData(String id) {
        HttpFactory.INSTANCE.getService(LiveApi.class).getReviewChannels(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ReviewData>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ReviewData> data) {
                        // Clearing first makes each response replace the list rather than extend
                        // it; null items leave the list empty.
                        reviewList.clear();
                        if (data.getItems() != null) {
                            reviewList.addAll(data.getItems());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the playing video when the activity leaves the foreground.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players once the activity is gone.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // True means Jzvd used the back press itself, for example to leave full screen, so the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
