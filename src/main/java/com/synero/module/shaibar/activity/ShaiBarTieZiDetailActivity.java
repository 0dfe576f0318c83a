/*
 * Shows one discussion thread with its replies and lets the user like, collect, share, report and
 * reply to it. The thread id from the launching intent drives every request. viewRefresh resets
 * the shared mPagination list. getTieZiDetail then refills it with the thread at row 0 and the
 * replies after it, and getIsLike restores the liked state from the local database. Replies go
 * through sendMessage, whose target (level, postId, top_postId) is set by the RELY_MESSAGE and
 * SHOWPOPWINDOW broadcasts; on success dealData edits the list in place and mHandler refreshes the
 * adapter. onResume and onPause record the visit for the stats dispatcher.
 */
package com.synero.module.shaibar.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.ToastUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarListAdapter;
import com.synero.module.shaibar.bean.ShaiBarDetailListItemBean;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarMetaData;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.fragment.ShaiBarReportFragment;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.AddCreditUtil;
import com.synero.module.shaibar.utils.MediaPlayUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

public class ShaiBarTieZiDetailActivity extends BaseWiseActivity {

    private TextView tvSend;
    private EditText et_feedback_content;
    private LinearLayout llShare;
    private LinearLayout llCollect;
    private RecyclerView mRecyclerView;
    /**
     * Action that opens the reply box for a given post; the receiver reads post_id, level and, for
     * level "2", top_postId from it.
     */
    public static final String RELY_MESSAGE = "com.synero.reply";
    /**
     * Action that carries the same extras as RELY_MESSAGE but opens the bottom popup with report,
     * reply and cancel options instead of the reply box.
     */
    public static final String SHOWPOPWINDOW = "com.synero.showPopwindow";
    /**
     * Backing list for the adapter: row 0 is the thread itself (show_type "4") and later rows are
     * replies (show_type "5"). The collect toggle and dealData both index into it, so they rely on
     * row 0 being the thread.
     */
    private Pagination<ShaiBarItem> mPagination = new Pagination();
    private PullToRefreshRecycleView mRefreshListView;
    private ShaiBarListAdapter mAdapter;
    /**
     * Thread id from the "id" intent extra; it is sent with the detail, like, collect and reply
     * requests and is the key of the local like record.
     */
    private String id_2;
    private LinearLayout llLike;
    private LinearLayout llBottom;
    private ShaiBarDBUtil shaiBarDBUtil;
    private ImageView ivLike;
    private TextView tvLike;
    /**
     * Id of the post being replied to, set by either broadcast; sendMessage sends it as the parent
     * when level is not "0", and dealData matches it against row ids for level "1".
     */
    private String postId;
    /**
     * Set when the intent has a "slide" extra; after each successful detail load the list then
     * jumps to the replies and opens the reply box.
     */
    private boolean isNeedSlide = false;
    private ImageView ivCollect;
    private TextView tvCollect;
    /**
     * Built fresh on every showPop call and kept in a field so the click listeners inside the
     * popup can dismiss it.
     */
    private PopupWindow mShowDialog;
    private LinearLayout llSendMessage;
    private LinearLayout llRely;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_activity_tiezi_detail);
        shaiBarDBUtil = new ShaiBarDBUtil(getContext());
        id_2 = getIntent().getStringExtra("id");
        // Only the presence of "slide" is checked, so any value, even false, turns the jump on.
        if (getIntent().hasExtra("slide")) {
            isNeedSlide = true;
        }
        setTitleView("帖子详情");
        // initView must run before viewRefresh, because the load callbacks and getIsLike write to
        // the views and to the adapter it creates.
        initView();
        viewRefresh();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RELY_MESSAGE);
        intentFilter.addAction(SHOWPOPWINDOW);
        // Registered as not exported, so only broadcasts sent from within this app reach the
        // receiver; it is unregistered in onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initView() {
        tvSend = (TextView) findViewById(R.id.tvSend);
        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        llCollect = (LinearLayout) findViewById(R.id.llCollect);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        llLike = (LinearLayout) findViewById(R.id.llLike);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llSendMessage = findViewById(R.id.llSendMessage);
        llRely = findViewById(R.id.llRely);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        tvLike = (TextView) findViewById(R.id.tvLike);
        ivCollect = (ImageView) findViewById(R.id.ivCollect);
        tvCollect = (TextView) findViewById(R.id.tvCollect);
        mRefreshListView =
                (PullToRefreshRecycleView) findViewById(R.id.detailListRecycleView);

        // The adapter goes on the inner RecyclerView, while the wrapper keeps the refresh and
        // loading indicators that getTieZiDetail completes.
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is built over mPagination.list, and every later change edits that list and
        // then calls notifyDataSetChanged.
        mAdapter = new ShaiBarListAdapter(mPagination.list);
        mAdapter
                .setOnItemClickListener(
                        new EfficientAdapter.OnItemClickListener<ShaiBarItem>() {
                            @Override
                            public void onItemClick(
                                    EfficientAdapter<ShaiBarItem> parent,
                                    View v,
                                    ShaiBarItem shaiBarItem,
                                    final int position) {

                            }
                        }
                );

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<ShaiBarItem>() {
            @Override
            public void onLongItemClick(EfficientAdapter<ShaiBarItem> parent, View v, ShaiBarItem shaiBarItem, int position) {

            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // With pulling turned off, the listener below does not fire from a pull; the first load is
        // started by onCreate.
        mRefreshListView.setPullToRefreshEnabled(false);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user gets the reply box. The click leaves level as it is; level
                // returns to "0" only through mHandler after a reply is inserted.
                if (isLogin()) {
                    // Swaps the action bar for the input bar, then makes the field focusable and
                    // focused before asking for the keyboard, since showSoftInput works on the
                    // focused view.
                    llBottom.setVisibility(View.GONE);
                    llSendMessage.setVisibility(View.VISIBLE);
                    et_feedback_content.setFocusable(true);
                    et_feedback_content.setFocusableInTouchMode(true);
                    et_feedback_content.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) ShaiBarTieZiDetailActivity.this.getApplicationContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_feedback_content, 0);
                }
            }
        });


        //点赞
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request carries an empty form body; the thread id travels as the first
                // argument.
                FormBody.Builder builder = new FormBody.Builder();
                HttpFactory.INSTANCE.getService(ShaiBarApi.class).postLike(id_2, builder.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult result) {
                                // Code 0 is success. The button is disabled, and the thread id is
                                // stored locally so getIsLike shows the liked state on the next
                                // refresh.
                                if (result.getCode() == 0) {
                                    showToast("点赞成功");
                                    shaiBarDBUtil.addListData(id_2);
                                    llLike.setClickable(false);
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                    tvLike.setTextColor(getResources().getColor(R.color.colorLike));
                                    // Tells the three list screens, through broadcasts, that this
                                    // thread is now liked.
                                    postSendBroadcastIslike();
                                    // Reports the like for credit with the "zanThread" key and the
                                    // thread id.
                                    AddCreditUtil.addCredit(getActivity(), "zanThread", id_2 + "");
                                } else {
                                    showToast(result.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Request failures show the exception message; the button stays
                                // clickable, so the user can try again.
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });

        //收藏
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPagination.list.isEmpty() && isLogin()) {
                    FormBody.Builder builder = new FormBody.Builder();
                    // The collect endpoint toggles. The new state is taken by flipping row 0's
                    // is_collected, so the click does nothing before the detail has loaded.
                    HttpFactory.INSTANCE.getService(ShaiBarApi.class).collect(id_2, builder.build())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<DataResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(DataResult result) {
                                    if (result.getCode() == 0) {
                                        showToast(result.getMessage());
                                        // The new state is written both to the row 0 model, so the
                                        // next click flips it back, and to the icon and text
                                        // colour.
                                        if ("1".equals(mPagination.list.get(0).shaiBarDetailListItemBean.getIs_collected())) {//原数据是收藏状态
                                            mPagination.list.get(0).shaiBarDetailListItemBean.setIs_collected("0");
                                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_collect));
                                            tvCollect.setTextColor(getResources().getColor(R.color.AssistantGray));
                                        } else {
                                            mPagination.list.get(0).shaiBarDetailListItemBean.setIs_collected("1");
                                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_collect_pressing));
                                            tvCollect.setTextColor(getResources().getColor(R.color.colorLike));
                                        }
                                    } else {
                                        showToast(result.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showToast(e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the login check, so it closes even when the send
                // is refused.
                hide();
                if (isLogin()) {
                    if (!TextUtils.isEmpty(et_feedback_content.getText().toString())) {
                        // sendMessage reads the field's text when it builds the request, so it
                        // must run before the field is cleared below; clearing first would send an
                        // empty reply. The panel swaps back before the server answers.
                        sendMessage();
                        llBottom.setVisibility(View.VISIBLE);
                        llSendMessage.setVisibility(View.GONE);
                        et_feedback_content.setText("");
                    } else {
                        showToast("输入内容不能为空");
                    }
                }
            }
        });
    }

    @Override
    public void viewRefresh() {
        // getTieZiDetail clears the list itself before filling it, so the detail response replaces
        // the rows rather than appending to them.
        mPagination.reset();
        //获取帖子详细信息
        getTieZiDetail();
        // getIsLike reads the local database directly, so the like state is applied at once,
        // before the detail response arrives.
        getIsLike();
    }

    /**
     * Reply target level: "0" replies to the thread, "1" to the post postId, "2" to a nested reply
     * whose top-level post is top_postId. It starts at "0", and mHandler sets it back to "0" after
     * each inserted reply.
     */
    private String level = "0";
    /**
     * Id of the top-level post that owns a nested reply; it is set only by level "2" broadcasts
     * and otherwise keeps its last value.
     */
    private String top_postId;

    private void sendMessage() {
        Observable<DataResult<ShaiBarPostsDataBean>> source;
        // Level "0" sends "0" as the parent and any other level sends postId. A broadcast without
        // a level leaves level null, which also takes the postId branch.
        if ("0".equals(level)) {
            source = HttpFactory.INSTANCE.getService(ShaiBarApi.class).submitContext(
                    id_2, "0", et_feedback_content.getText().toString());
        } else {
            source = HttpFactory.INSTANCE.getService(ShaiBarApi.class).submitContext(
                    id_2, postId, et_feedback_content.getText().toString());
        }
        source
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<ShaiBarPostsDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult<ShaiBarPostsDataBean> result) {
                        // Success needs a non-null result with code 0. The credit call and the
                        // local insert happen only when data came back, and the server message is
                        // shown whenever it is non-empty.
                        if (result != null) {
                            if (result.getCode() == 0) {
                                if (result.getData() != null) {
                                    try {
                                        // The "commentThread" credit is paired with the new
                                        // reply's id, not the thread id.
                                        AddCreditUtil.addCredit(getActivity(), "commentThread", result.getData().getId() + "");
                                        // onNext runs on the main thread, so runOnUiThread in
                                        // dealData runs the insert at once; an error there is
                                        // caught and printed here, and the message toast below
                                        // still shows.
                                        dealData(result.getData());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!TextUtils.isEmpty(result.getMessage())) {
                                    showToast(result.getMessage());
                                }
                            } else {
                                showToast(result.getMessage());
                            }
                        } else {
                            showToast("网络错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Puts the new reply into the list locally instead of reloading. It runs on the main thread,
     * where the adapter reads the list, and the adapter is notified through mHandler.
     */
    private void dealData(final ShaiBarPostsDataBean shaiBarPostsDataBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dataBean is the same object as the argument. It is what gets broadcast at the
                // end, after the level "0" branch has blanked its to_author.
                ShaiBarPostsDataBean dataBean = shaiBarPostsDataBean;
                // Level "0" builds a reply row from the response fields plus the current user's
                // avatar.
                if ("0".equals(level)) {
                    ShaiBarDetailListItemBean shaiBarListItemBean = new ShaiBarDetailListItemBean();
                    shaiBarListItemBean.setId(shaiBarPostsDataBean.getId());
                    shaiBarListItemBean.setNickname(shaiBarPostsDataBean.getAuthor());
                    shaiBarListItemBean.setAvatar(UserUtils.INSTANCE.getAvatar());
                    shaiBarListItemBean.setReleased_at(shaiBarPostsDataBean.getReleased_at());
                    shaiBarListItemBean.setLike_ct("0");//刚回复的帖子点赞量为0
                    shaiBarListItemBean.setContent(shaiBarPostsDataBean.getContent());
                    ShaiBarItem shaiBarItem = new ShaiBarItem();
                    shaiBarItem.show_type = "5";
                    shaiBarItem.shaiBarDetailListItemBean = shaiBarListItemBean;
                    // New top-level replies go to index 1, right under the thread and above older
                    // replies, which needs row 0 to be present. Example: [thread, A, B] becomes
                    // [thread, new, A, B].
                    mPagination.list.add(1, shaiBarItem);
                    Message message = new Message();
                    message.what = 1;
                    // The Message only supplies the what value 1; sendEmptyMessage posts a new
                    // message, and mHandler then refreshes the adapter and resets level.
                    mHandler.sendEmptyMessage(message.what);
                    // A top-level reply has no addressee, so to_author is blanked before the bean
                    // is broadcast.
                    dataBean.setTo_author("");
                } else {
                    // Every row is scanned, and each row whose id matches gets the reply and sends
                    // the handler message; each handled message refreshes the adapter again.
                    for (int i = 0; i < mPagination.list.size(); i++) {
                        // Level "1": the reply goes under the post postId. A row without a nested
                        // list gets a new one; otherwise the reply is put first, so the newest
                        // nested reply shows at the top.
                        if ("1".equals(level)) {
                            if (postId.equals(mPagination.list.get(i).shaiBarDetailListItemBean.getId())) {
                                if (mPagination.list.get(i).shaiBarDetailListItemBean.getOthers() == null) {
                                    List<ShaiBarPostsDataBean> list = new ArrayList<>();
                                    list.add(shaiBarPostsDataBean);
                                    mPagination.list.get(i).shaiBarDetailListItemBean.setOthers(list);
                                } else {
                                    mPagination.list.get(i).shaiBarDetailListItemBean.getOthers().add(0, shaiBarPostsDataBean);
                                }
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendEmptyMessage(message.what);
                            }
                        } else if ("2".equals(level)) {
                            // Level "2": the reply is filed under the top-level post top_postId,
                            // not under the nested reply it answers, so nested replies stay one
                            // level deep; this branch expects that post's nested list to exist
                            // already.
                            if (top_postId.equals(mPagination.list.get(i).shaiBarDetailListItemBean.getId())) {
                                mPagination.list.get(i).shaiBarDetailListItemBean.getOthers().add(0, shaiBarPostsDataBean);
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendEmptyMessage(message.what);
                            }
                        }
                    }
                }
                // The broadcast is sent for every level, even when no row matched and the list was
                // left unchanged.
                postSendBroadcast(dataBean);
            }
        });
    }

    /**
     * 发送广播
     */
    private void postSendBroadcast(ShaiBarPostsDataBean dataBean) {
        // One Intent is reused: the extras stay set and only the action changes, so the three
        // screens receive the same reply bean and thread id.
        Intent intent = new Intent();
        intent.putExtra("ShaiBarPostsDataBean", dataBean);
        intent.putExtra("thread_id", dataBean.getThread_id());
        intent.setAction("com.synero.replyShaiBarCircleRecycleViewFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.replyShaiBarMainFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.replyShaiBarTopicListActivity");
        sendBroadcast(intent);
    }

    /**
     * 点赞后发送广播
     */
    private void postSendBroadcastIslike() {
        // Sends to the same three actions as postSendBroadcast, but the intent carries isLike "1"
        // instead of a reply bean.
        Intent intent = new Intent();
        intent.putExtra("isLike", "1");
        intent.putExtra("thread_id", id_2);
        intent.setAction("com.synero.replyShaiBarCircleRecycleViewFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.replyShaiBarMainFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.replyShaiBarTopicListActivity");
        sendBroadcast(intent);
    }

    private void getIsLike() {
        // Likes are remembered only in the local database, keyed by thread id and written by the
        // like click. A match disables the button and shows the liked look; no match changes
        // nothing.
        boolean results = shaiBarDBUtil.findByThread_id(id_2);
        if (results) {
            llLike.setClickable(false);
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLike.setTextColor(getResources().getColor(R.color.colorLike));
        }
    }

    //获取帖子详细信息
    private void getTieZiDetail() {
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getTieZiDetail(id_2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShaiBarMetaData<ShaiBarDetailListItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(final ShaiBarMetaData<ShaiBarDetailListItemBean> result) {
                        // The first item is the thread itself, so the response must hold at least
                        // one item. Its id is reported for credit with the "viewThread" key on
                        // every successful load, reloads included.
                        AddCreditUtil.addCredit(getActivity(), "viewThread", result.getItems().get(0).getId() + "");
                        ShaiBarItem shaiBarItem = new ShaiBarItem();
                        shaiBarItem.show_type = "4";
                        shaiBarItem.shaiBarDetailListItemBean = result.getItems().get(0);
                        try {
                            // The admin reply data goes onto the thread row; a failure there is
                            // printed, and the row is still shown without it.
                            shaiBarItem.shaiBarDetailListItemBean.setShaiBarAdminReplyBean(result.getAdmin_reply_data());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The list is cleared only now, after the new thread row is built, so the
                        // old rows stay on screen while the request is pending.
                        mPagination.list.clear();
                        mPagination.list.add(shaiBarItem);
                        // Only the collected state is applied here; when the thread is not
                        // collected, the icon is left as it is.
                        if ("1".equals(result.getItems().get(0).getIs_collected())) {
                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_collect_pressing));
                            tvCollect.setTextColor(getResources().getColor(R.color.colorLike));
                        }
                        // Items from index 1 on are replies and become show_type "5" rows in
                        // server order. Example: three items give the thread row plus two reply
                        // rows.
                        for (int i = 1; i < result.getItems().size(); i++) {
                            ShaiBarItem shaiBarItem_1 = new ShaiBarItem();
                            shaiBarItem_1.show_type = "5";
                            shaiBarItem_1.shaiBarDetailListItemBean = result.getItems().get(i);
                            mPagination.list.add(shaiBarItem_1);
                        }
                        mAdapter.notifyDataSetChanged();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                        // The share listener is installed only once the detail has loaded, so it
                        // can capture this response. Each reload replaces it with a listener bound
                        // to the newer response.
                        llShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The share parameters use the thread text as both title and body,
                                // plus the first image's thumbnail when there is one, otherwise an
                                // empty img.
                                MyParams params = new MyParams();
                                params.put("platform", "all");
                                params.put("title", result.getItems().get(0).getContent());
                                params.put("ct", result.getItems().get(0).getContent());
                                params.put("url", result.getItems().get(0).getShare_link());
                                if (result.getItems().get(0).getImage_data() != null && result.getItems().get(0).getImage_data().size() > 0) {
                                    params.put("img", result.getItems().get(0).getImage_data().get(0).getImage_thumb());
                                } else {
                                    params.put("img", "");
                                }
                                // The share dispatcher answers through onBack with a code and a
                                // platform; the platform value then picks reload, copy link or
                                // open in browser.
                                Dispatcher.dispatch("native://share/?act=webshare" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> stringObjectHashMap, Context context) {
                                        if (stringObjectHashMap == null) return;
                                        try {
                                            String detail = (String) stringObjectHashMap.get("code");
                                            String platform = (String) stringObjectHashMap.get("platform");
                                            // Nothing happens unless code is "200". Any platform
                                            // value, including refresh, copy and one not listed,
                                            // then earns the share credit below.
                                            if (stringObjectHashMap.get("code") != null && stringObjectHashMap.get("code").equals("200")) {
                                                if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                                                    // Reloads only the detail, not the local like state.
                                                    getTieZiDetail();
                                                    ToastUtils.showShort("刷新成功");
                                                } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(CLIPBOARD_SERVICE);
                                                    clipboard.setText(result.items.get(0).getShare_link());
                                                    ToastUtils.showShort("链接复制成功");

                                                } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.intent.action.VIEW");
                                                    Uri content_url = Uri.parse(result.items.get(0).getShare_link());
                                                    intent.setData(content_url);
                                                    // Opens the share link with an ACTION_VIEW intent
                                                    // and leaves the choice of app to the system.
                                                    getContext().startActivity(intent);
                                                }
                                                AddCreditUtil.addCredit(ShaiBarTieZiDetailActivity.this, "shareThread", id_2 + "");//分享作品
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        });

                        // isNeedSlide is never cleared, so every successful load, share reloads
                        // included, repeats the jump and reopens the reply box.
                        if (isNeedSlide) {
                            // Position 1 is the first reply; scrolling back 40dp keeps the bottom
                            // of the thread in view above it. performClick then runs the llRely
                            // listener, including its login check.
                            mRecyclerView.scrollToPosition(1);
                            mRecyclerView.scrollBy(0, DensityUtil.dip2px(getContext(), -40));
                            llRely.performClick();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // After the base handling, stops both indicators so neither keeps
                        // spinning; the list keeps whatever it already held.
                        super.onHandleError(msg);
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is assigned when the activity is constructed, so the receiver registered in
        // onCreate is removed here.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // Releases the MediaPlayUtil instance when one exists, so its playback ends with the
        // screen.
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; when it reports that it handled the press,
        // the screen stays.
        if (Jzvd.backPress()) {
            return;
        }
        // With the reply box open, back closes it and brings back the action bar instead of
        // leaving; the typed text stays in the field.
        if (llSendMessage.getVisibility() == View.VISIBLE) {
            llBottom.setVisibility(View.VISIBLE);
            llSendMessage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions record the target: postId and level always, top_postId only for level
            // "2". A missing extra sets that field to null.
            if (intent.getAction().equals(RELY_MESSAGE)) {
                postId = intent.getStringExtra("post_id");
                level = intent.getStringExtra("level");
                if ("2".equals(level)) {
                    top_postId = intent.getStringExtra("top_postId");
                }
                // Opens the reply box in the same way as the llRely click.
                llBottom.setVisibility(View.GONE);
                llSendMessage.setVisibility(View.VISIBLE);
                et_feedback_content.setFocusable(true);
                et_feedback_content.setFocusableInTouchMode(true);
                et_feedback_content.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_feedback_content, 0);
            }
            if (intent.getAction().equals(SHOWPOPWINDOW)) {
                postId = intent.getStringExtra("post_id");
                level = intent.getStringExtra("level");
                if ("2".equals(level)) {
                    top_postId = intent.getStringExtra("top_postId");
                }
                // The popup's reply option then opens the box for the target just stored.
                showPop();
            }
        }
    };

    private void showPop() {
        // The window fills the screen and is focusable, so it takes touches and the back key while
        // shown.
        View contentView = LayoutInflater.from(this).inflate(R.layout.shaibar_data_show_pop, null);
        mShowDialog = new PopupWindow(contentView, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        // The root view covers the whole window, so a tap outside the option buttons lands on it
        // and dismisses the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.shaibar_data_pop_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag ends with the current time in milliseconds, so each report normally gets
                // a new tag. The same tag goes to LoadFragmentUtil with the fragment and into the
                // intent as the fragmentTAG extra.
                final String fragmentTAG = this.getClass().getSimpleName() + System.currentTimeMillis();
                LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG,
                        ShaiBarReportFragment.newInstance(postId, fragmentTAG));
                Intent fragmentIntent = new Intent(getContext(), BaseFragmentLoadActivity.class);
                fragmentIntent.putExtra("fragmentTAG", fragmentTAG);
                fragmentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fragmentIntent);
                mShowDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.shaibar_data_pop_rely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reply box for the stored target, then closes the popup.
                llBottom.setVisibility(View.GONE);
                llSendMessage.setVisibility(View.VISIBLE);
                et_feedback_content.setFocusable(true);
                et_feedback_content.setFocusableInTouchMode(true);
                et_feedback_content.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_feedback_content, 0);
                mShowDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.shaibar_data_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        // Anchored to the bottom of the window; at MATCH_PARENT size it covers the whole screen.
        mShowDialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }


    private void hide() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE
        );
        // Hides the keyboard attached to the input field's window.
        imm.hideSoftInputFromWindow(et_feedback_content.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The entry time is stored under TAG and the dispatch string for this thread is recorded;
        // onPause reads both back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41300?act=detail&id=" + id_2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses any playing video when the screen leaves the foreground.
        Jzvd.goOnPlayOnPause();
        // Stores the exit time, then sends a visit record. The bean carries the in, out and stay
        // times under TAG, the referring and current dispatch strings, the page code used in
        // onResume and the thread id, serialized to JSON and URL-encoded into a nativestat
        // dispatch.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch(
                "native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(
                        JSONUtils.toJson(new NativeStatVisitLogBean(
                                unique_id + "",
                                "41300",
                                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                                "",
                                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                                id_2 + "",
                                "帖子详情",
                                "",
                                "",
                                "",
                                "",
                                ""
                        )))
        );
        // Clears the recorded dispatch after logging; onResume sets it again before the next
        // record.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * Created on the main thread, so messages from dealData are handled on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What value 1 is the only message dealData sends. Resetting level here means the next
            // send goes to the thread unless a broadcast sets a new target.
            if (msg.what == 1) {
                level = "0";
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
