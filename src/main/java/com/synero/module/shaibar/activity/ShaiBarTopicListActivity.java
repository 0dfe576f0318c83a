/*
 * Shows one topic's detail page in a pull-to-refresh list loaded page by page: a header row built
 * from the topic, followed by its threads. The topic id and name come from intent extras and drive
 * the list request, the post button and the visit statistics. A broadcast receiver registered by
 * this activity updates the like or comment count of a listed thread in place when a broadcast
 * reports a like or reply. Video and audio playback are paused or released when the page pauses or
 * is destroyed. onResume and onPause bracket each visit with timestamps, which onPause sends as a
 * visit-log dispatch.
 */
package com.synero.module.shaibar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.AddCreditUtil;
import com.synero.module.shaibar.utils.MediaPlayUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

/**
 * 话题详情页面
 */
public class ShaiBarTopicListActivity extends BaseWiseActivity {

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private LinearLayout headLayout;
    private int imgWidth;
    private ImageView ivBack;
    private ImageView ivTopic;
    private Toolbar toolbar;
    private TextView tvNum;
    private TextView tvTags;
    private TextView tvTopTitle;
    private X5WebView webDetail;

    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;

    /**
     * Rows for the adapter: after a first-page load, index 0 is the topic header and each later
     * row wraps one thread.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();
    private ShaiBarbbsMainTypeAdapter mAdapter;

    private Button releaseBtn; // 快速发帖
    private String topicId;

    private String topicName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_topic_list);
        setTitleView("");

        // Either extra is null when the caller omits it. They are read before initView and
        // viewRefresh, which both use them.
        topicId = getIntent().getStringExtra("topic_Id");
        topicName = getIntent().getStringExtra("topic_Name");

        initView();
        viewRefresh();

        //广播监听器接收 (点赞、跟贴)
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.synero.replyShaiBarTopicListActivity");
        // Registered as not exported, so only broadcasts from this app reach mReceiver. The
        // matching unregister happens in onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        //快速发帖
        releaseBtn = (Button) findViewById(R.id.releaseBtn);
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a login, this handler starts nothing.
                if (isLogin()) {
                    // Stores this activity in a static field that onDestroy clears again.
                    AddCreditUtil.prefixActivity = ShaiBarTopicListActivity.this;
                    Intent intent = new Intent(getActivity(), ShaiBarFaTieActivity.class);

                    // The post screen gets fromtype "2" together with this topic's id and name.
                    intent.putExtra("fromtype", "2");
                    intent.putExtra("topic_Id", topicId);
                    intent.putExtra("topic_Name", topicName);

                    startActivity(intent);
                }
            }
        });

        mRefreshListView = (PullToRefreshRecycleView) findViewById(R.id.topicListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);

        mAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }


    @Override
    public void viewRefresh() {
        mPagination.reset();
        // The page number is passed by value, so the callbacks decide on the header and on
        // clearing by the page that was requested, not by what mPagination holds when the response
        // arrives.
        getShaiBarTopicList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getShaiBarTopicList(mPagination.page);
        }
    }


    private void getShaiBarTopicList(final int page) {
        showDialog();

        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getCircleOrTopicList(topicId + "", page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarHuatiListBean>(getActivity()) {

                    protected void onHandleSuccess(ShaiBarHuatiListBean shaiBarHuatiListBean) {
                        // The first page rebuilds the list: old rows are dropped and a header row
                        // carrying the topic is inserted before any thread.
                        if (page == 1) {
                            mPagination.list.clear();

                            ShaiBarHomeTypeBean homeTypeBean = new ShaiBarHomeTypeBean();
                            homeTypeBean.setTopicBean(shaiBarHuatiListBean.getTopic());
                            mPagination.list.add(homeTypeBean);
                        }

                        for (ShaiBarThreadsDetailBean ShaiBarThreadsDetailBean : shaiBarHuatiListBean.getItems()) {
                            ShaiBarHomeTypeBean shaiBarHomeTypeBean = new ShaiBarHomeTypeBean();
                            // Each thread is wrapped in its own row with show_type 5, unlike the
                            // header row, whose show_type is not set here.
                            shaiBarHomeTypeBean.show_type = 5;
                            shaiBarHomeTypeBean.setBaoliaoItem(ShaiBarThreadsDetailBean);
                            mPagination.list.add(shaiBarHomeTypeBean);
                        }

                        // The counter advances only while pages remain. With current_page 2 of
                        // page_count 5 it moves on, while 5 of 5 calls end() and the counter
                        // stays.
                        if (shaiBarHuatiListBean.get_meta().getCurrent_page() >= shaiBarHuatiListBean.get_meta().getPage_count()) {
                            mPagination.end();
                        } else {
                            mPagination.pageAdd();
                        }
                        mAdapter.notifyDataSetChanged();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                        dismissDialog();
                    }

                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }

                    public void onComplete() {
                        // The first page leaves dismissal to onHandleSuccess or onHandleError.
                        // Later pages also dismiss here when the stream completes.
                        if (page != 1) {
                            dismissDialog();
                        }
                        super.onComplete();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // If the video player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference set by the post button so it does not outlive this screen.
        AddCreditUtil.prefixActivity = null;
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }

        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            // The extras carry thread_id and an isLike flag. For replies, they also carry the new
            // post under ShaiBarPostsDataBean.
            if (intent.getAction().equals("com.synero.replyShaiBarTopicListActivity")) {

                ShaiBarPostsDataBean postReplyBean = (ShaiBarPostsDataBean) intent.getSerializableExtra("ShaiBarPostsDataBean");
                String thread_id = intent.getStringExtra("thread_id");
                String isLike = intent.getStringExtra("isLike");
                if (thread_id == null) {
                    return;
                }

                // Only the first row whose thread id matches is updated. Rows with no thread are
                // skipped by the null check.
                for (int i = 0; i <= mPagination.list.size() - 1; i++) {
                    if (mPagination.list.get(i).getBaoliaoItem() != null && thread_id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {

                        String likes_ct = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();

                        // isLike "1" means a like, so a likes_ct of "7" becomes "8". Any other
                        // value is treated as a reply: comments_ct rises by one and the reply is
                        // placed first in the thread's comments. Only that row is then redrawn.
                        if ("1".equals(isLike)) {
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct(Integer.valueOf(likes_ct) + 1 + "");
                            mAdapter.notifyItemChanged(i);
                            break;
                        } else {
                            String comments_ct = mPagination.list.get(i).getBaoliaoItem().getComments_ct();

                            mPagination.list.get(i).getBaoliaoItem().setComments_ct(Integer.valueOf(comments_ct) + 1 + "");
                            mPagination.list.get(i).getBaoliaoItem().getComments().add(0, postReplyBean);
                            mAdapter.notifyItemChanged(i);
                            break;
                        }

                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Starts the visit timer under TAG and records this topic's native dispatch URI, which
        // onPause writes into the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=topic&id=" + topicId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused and the media helper released whenever the screen leaves the
        // foreground.
        Jzvd.goOnPlayOnPause();
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }

        // The out time is set before the log bean is built so the bean can read it and the stay
        // time under TAG.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);

        // The bean is serialised to JSON and URL-encoded so it can sit inside the query string of
        // the native dispatch URI.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                unique_id + "", "41300", NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "", NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "", topicId + "", topicName + "", "", "", "", "", ""))));

        // Removing the dispatch afterwards means the next onResume records it anew.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }
}
