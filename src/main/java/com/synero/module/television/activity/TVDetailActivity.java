/*
 * Shows one television item with its player above a list whose row 0 is a header entry (showType
 * "3") holding the detail and related programs, followed by comment rows (showType "4"). Loading
 * runs as follows: viewRefresh fetches the detail and the current comment page together. A
 * successful detail sets pid, wires the share and favourite buttons, requests programs under pid
 * and sets up the video player. Posting a comment and sharing report credit events through
 * Dispatcher. An EPISODE_VIDEO broadcast reloads detail and comments; the receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.synero.module.television.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.videoplayer.JzvdRaidoStd;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.CreditEventUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.television.R;
import com.synero.module.television.adapter.DianBoAdapter;
import com.synero.module.television.api.TVApi;
import com.synero.module.television.bean.CommentsBean;
import com.synero.module.television.bean.DianBoItem;
import com.synero.module.television.bean.ProgramBean;
import com.synero.module.television.bean.TVDetailBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class TVDetailActivity extends BaseWiseActivity {
    /**
     * Broadcast action the receiver listens for; receiving it re-runs viewRefresh for the current
     * television_id.
     */
    public static final String EPISODE_VIDEO = "com.synero.dianbo.episode";
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    private DianBoAdapter mAdapter;
    /**
     * Owns the list the adapter displays; index 0 must stay the header entry, because getDetail,
     * getData and comment insertion all depend on that position.
     */
    private Pagination<DianBoItem> mPagination = new Pagination<>();
    private JzvdStd player;
    private JzvdRaidoStd radioPlayer;
    private String television_id;
    private ImageView imageBack, imageShare, imageCollect;
    private TextView contentEdt;
    private TextView tvCommentNum;
    /**
     * isCollect mirrors the server's favourite state and changes only when a detail marks it or a
     * collect request returns code 0; isBoutique is copied onto the header item.
     */
    private boolean isCollect = false,isBoutique=false;
    /**
     * Filled from the detail's cid and used as the parent id for the related-program request, so
     * it is null until a detail arrives.
     */
    private String pid = null;
    Handler handler = new Handler();
    private LinearLayout llComment;
    private EditText edContent;
    private TextView send_btn, close_btn;
    /**
     * Stays "1" unless the intent carries a "tpe" extra; it is sent with comment and favourite
     * requests and stamped onto related programs.
     */
    private String tpe = "1";
    private boolean slide=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Releases any player still active before this screen creates its own, so an earlier
        // screen's video does not keep playing underneath.
        Jzvd.releaseAllVideos();
        setContentView(R.layout.television_detail_activity);
        setTitleView("");
        television_id = getIntent().getStringExtra("id");
        isBoutique=getIntent().getBooleanExtra("isBoutique",false);
        // Only the presence of "isRely" matters, not its value; it makes the first comment page
        // scroll the list to row 1.
        if(getIntent().hasExtra("isRely")){
            slide=true;
        }
        if (getIntent().hasExtra("tpe")) {
            tpe = getIntent().getStringExtra("tpe");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(EPISODE_VIDEO);
        // Not exported, so only broadcasts sent from within this app can trigger a reload.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // initView ends by loading data, so television_id, tpe, isBoutique and slide must be read
        // before it runs.
        initView();
    }

    private void initView() {
        send_btn = findViewById(R.id.send_btn);
        close_btn = findViewById(R.id.close_btn);
        llComment = findViewById(R.id.llComment);
        edContent = findViewById(R.id.edContent);
        player = findViewById(R.id.player);
        radioPlayer = findViewById(R.id.radioPlayer);
        mRefreshListView = findViewById(R.id.detailListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is given the same list object, so later edits to mPagination.list appear
        // after a notifyDataSetChanged call.
        mAdapter = new DianBoAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-down refresh is off; new comment pages load only when the last row becomes visible.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        imageBack = findViewById(R.id.image_back);
        contentEdt = findViewById(R.id.content_edt);
        tvCommentNum = findViewById(R.id.tvCommentNum);
        imageCollect = findViewById(R.id.image_collect);
        imageShare = findViewById(R.id.image_share);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment panel and keyboard open only when isLogin() returns true.
                if (isLogin()) {
                    llComment.setVisibility(View.VISIBLE);
                    edContent.setFocusable(true);
                    edContent.setFocusableInTouchMode(true);
                    edContent.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edContent, 0);
                }
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                llComment.setVisibility(View.GONE);
                edContent.setText("");
            }
        });
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; text made of spaces is sent as typed.
                if (TextUtils.isEmpty(edContent.getText().toString())) {
                    showToast("评论内容不能为空!");
                } else {
                    // The panel and keyboard close before the request goes out, and the text is
                    // cleared only after the form body has copied it.
                    hide();
                    llComment.setVisibility(View.GONE);
                    FormBody.Builder params = new FormBody.Builder();
                    params.add("content", edContent.getText().toString());
                    params.add("tpe", tpe);
                    HttpFactory.INSTANCE.getService(TVApi.class).postComments(television_id, params.build())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<CommentsBean>(getContext()) {
                                @Override
                                protected void onHandleSuccess(CommentsBean commentsBean) {
                                    addCredit("commentVideo");
                                    showToast("评论成功!");
                                    DianBoItem item = new DianBoItem();
                                    item.showType = "4";
                                    item.commentsBean = commentsBean;
                                    // Inserting at index 1 places the new comment directly under
                                    // the header, ahead of earlier comments, without reloading the
                                    // page.
                                    mPagination.list.add(1, item);
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    showToast("评论失败!");
                                }
                            });
                    edContent.setText("");
                }
            }
        });

        // The header row is added before any request, so the detail and program responses can
        // write into list.get(0).
        DianBoItem item = new DianBoItem();
        item.showType = "3";
        item.isBoutique=isBoutique;
        mPagination.add(item);
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The two requests run at the same time, so the comments may arrive before the detail.
        getDetail();
        getComments(true);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // mPagination.end is set once a comment page reports current_page >= page_count, after
        // which scrolling to the bottom requests nothing more.
        if (!mPagination.end) {
            getComments(false);
        }
    }

    private void getDetail() {
        Observable<DataResult<TVDetailBean>> observable;
        if (!UserUtils.INSTANCE.isLogin()) {
            observable = HttpFactory.INSTANCE.getService(TVApi.class).getDetail(television_id);
        } else {
            observable = HttpFactory.INSTANCE.getService(TVApi.class).getDetail(television_id);
        }
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new BaseObserver<TVDetailBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(TVDetailBean tvDetailBean) {
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                        // The detail is stored on the header row; the adapter shows it on the next
                        // notify, which getData triggers.
                        mPagination.list.get(0).tvDetailBean = tvDetailBean;
                        // Only is_fav == 1 changes anything here; any other value leaves isCollect
                        // and the icon as they were.
                        if (1 == tvDetailBean.getIs_fav()) {
                            isCollect = true;
                            imageCollect.setImageDrawable(getResources().getDrawable(R.drawable.dianbo_collect_select));
                        }
                        tvCommentNum.setText(tvDetailBean.getComment_num());
                        // pid must be assigned before getData below, because that request is keyed
                        // by it.
                        pid = tvDetailBean.getCid();
                        setImageShare(tvDetailBean);
                        // The share and favourite listeners are set again on every detail load, so
                        // they capture the newest bean.
                        setFav();
                        getData();
                        // Shows the video player and hides the radio player, then loads the play
                        // URL and poster.
                        initVideoPlayer(tvDetailBean);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // On failure the refresh and load-more indicators still stop, so the list
                        // does not stay in a loading state.
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }
                });
    }

    private void initVideoPlayer(TVDetailBean tvDetailBean) {
        radioPlayer.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);
        player.setUp(tvDetailBean.getPlay_url(), "");
        ImageUtil.getInstance().displayImage(getContext(), player.posterImageView, tvDetailBean.getPlayer_bg(), R.drawable.m_default_4b3);
    }

    /**
     * Mirrors initVideoPlayer for the radio player, and also sets its second poster view from the
     * same background image.
     */
    private void initRadioPlayer(TVDetailBean tvDetailBean) {
        radioPlayer.setVisibility(View.VISIBLE);
        player.setVisibility(View.GONE);
        radioPlayer.setUp(tvDetailBean.getPlay_url(), "");
        ImageUtil.getInstance().displayImage(getContext(), radioPlayer.posterImageViewRadio, tvDetailBean.getPlayer_bg(), R.drawable.m_default_4b3);
        ImageUtil.getInstance().displayImage(getContext(), radioPlayer.posterImageView, tvDetailBean.getPlayer_bg(), R.drawable.m_default_4b3);
    }

    private void setImageShare(final TVDetailBean tvDetailBean) {
        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyParams params = new MyParams();
                params.put("platform", "all");
                // A missing title is sent as an empty string rather than left out of the query.
                if (!TextUtils.isEmpty(tvDetailBean.getTitle())) {
                    params.put("title", tvDetailBean.getTitle());
                } else {
                    params.put("title", "");
                }
                params.put("ct", "");

                params.put("url", tvDetailBean.getShare_link());
                params.put("img", tvDetailBean.getPlayer_bg());
                // Util.appendParams output replaces %s after act=share; the share credit is added
                // only if the user is still logged in when the share reports back.
                Dispatcher.dispatch(String.format("native://share/?act=share%s", Util.appendParams(params)), getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> response, Context context) {
                        if (UserUtils.INSTANCE.isLogin()) {
                            addCredit("shareVideo");
                        }
                    }
                });
            }
        });
    }

    private void setFav() {
        imageCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    // isCollect picks the request: true sends cancelCollect, false sends
                    // postCollect, each with the access token and tpe.
                    if (isCollect) {
                        FormBody.Builder params = new FormBody.Builder();
                        params.add("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                        params.add("tpe", tpe);
                        HttpFactory.INSTANCE.getService(TVApi.class).cancelCollect(television_id + "", params.build())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe(new BaseNoTObserver(getContext()) {
                                    @Override
                                    protected void onHandleSuccess(DataResult dataResult) {
                                        // Only code 0 flips isCollect and the icon; other codes
                                        // leave both unchanged.
                                        if (dataResult.getCode() == 0) {
                                            isCollect = false;
                                            showToast(dataResult.getMessage());
                                            imageCollect.setImageDrawable(getResources().getDrawable(R.drawable.dianbo_collect));
                                        }
                                    }
                                });
                    } else {
                        FormBody.Builder params = new FormBody.Builder();
                        params.add("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
                        params.add("tpe", tpe);
                        HttpFactory.INSTANCE.getService(TVApi.class).postCollect(television_id, params.build())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe(new BaseNoTObserver(getContext()) {
                                    @Override
                                    protected void onHandleSuccess(DataResult dataResult) {
                                        if (dataResult.getCode() == 0) {
                                            showToast(dataResult.getMessage());
                                            isCollect = true;
                                            imageCollect.setImageDrawable(getResources().getDrawable(R.drawable.dianbo_collect_select));
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    private void getData() {
        // Requests page "1" of up to "20" programs under pid, so at most 20 related items appear
        // and no further pages are fetched.
        HttpFactory.INSTANCE.getService(TVApi.class).getProgramList(pid, "1", "20")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ProgramBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ProgramBean> metaData) {
                        List<ProgramBean> programBeans = new ArrayList<>();
                        // A null or empty result leaves the header's related list and the adapter
                        // as they were.
                        if (metaData != null && metaData.items.size() > 0) {
                            for (int i = 0; i < metaData.items.size(); i++) {
                                // The item whose id equals television_id is left out, so the
                                // current program is not listed as related to itself.
                                if (!metaData.items.get(i).getId().equals(television_id)) {
                                    metaData.items.get(i).setPid(pid);
                                    metaData.items.get(i).setTpe(tpe);
                                    programBeans.add(metaData.items.get(i));
                                }
                            }
                            // Each kept program carries pid and tpe so the adapter can use them
                            // when a related item is chosen.
                            mPagination.list.get(0).releateVideo = programBeans;
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void getComments(final boolean isRefresh) {
        // The page number comes from mPagination.page at call time, with a page size of "100".
        Observable<DataResult<MetaData<CommentsBean>>> observable = HttpFactory.INSTANCE.getService(TVApi.class).getComments(television_id, mPagination.page + "", "100");
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentsBean> metaData) {
                        // Paging ends once the reported current page is at least the reported
                        // page count.
                        if (metaData.get_meta().getCurrent_page() >= metaData.get_meta().getPage_count()) {
                            mPagination.end();
                        }
                        // On page 1, comment rows are dropped before the new page is appended, so
                        // a reload triggered by the broadcast rebuilds the comments below the
                        // header.
                        if (mPagination.page == 1) {
                            for (int i = 0; i < mPagination.list.size(); i++) {
                                if ("4".equals(mPagination.list.get(i).showType)) {
                                    mPagination.list.remove(i);
                                }
                            }
                        }
                        for (int i = 0; i < metaData.getItems().size(); i++) {
                            DianBoItem item = new DianBoItem();
                            item.showType = "4";
                            item.commentsBean = metaData.getItems().get(i);
                            mPagination.list.add(item);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The 500 ms delay lets the list lay out the rows just notified;
                        // scrollToPositionWithOffset(1, 0) then puts the first comment at the top.
                        if (mPagination.page == 1 && slide) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                    layoutManager.scrollToPositionWithOffset(1, 0);
                                }
                            }, 500);
                        }
                        // The page advances only after a successful response, so a failed load
                        // requests the same page again next time.
                        mPagination.pageAdd();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players when the screen goes away, so playback does not outlive the
        // activity.
        Jzvd.releaseAllVideos();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 隐藏键盘
     *
     */
    private void hide() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) contentEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks to hide the keyboard only if the input method is active for the window of
        // edContent.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edContent.getApplicationWindowToken(), 0);
        }
    }


    /**
     * Created when the activity is constructed, so it is never null and the null check in
     * onDestroy always passes.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EPISODE_VIDEO)) {
                viewRefresh();
            }
        }
    };


    /**
     * 增加积分
     */
    private void addCredit(final String event_code) {
        // Reports the event with television_id as obj_id; the callback reads "score" and "note"
        // from the "response" map.
        Dispatcher.dispatch("native://user/?act=creditsevents&app_id=41600" +
                "&event_code=" + event_code + "&obj_id=" + television_id, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                try {
                    // A missing key or a value of another type throws here, and the catch only
                    // prints it, so no popup appears.
                    Object credit = ((Map) (response.get("response"))).get("score");
                    String note = (String) ((Map) (response.get("response"))).get("note");
                    Double credits = (Double) credit;
                    // The score is truncated toward zero, so 2.7 becomes 2 and 0.4 becomes 0,
                    // which shows no popup.
                    int crdeit_score = Double.valueOf(credits).intValue();
                    if (crdeit_score != 0) {
                        CreditEventUtils.INSTANCE.showPop(TVDetailActivity.this, 0, note, String.valueOf(crdeit_score));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current player when the screen leaves the foreground.
        Jzvd.goOnPlayOnPause();
    }
}
