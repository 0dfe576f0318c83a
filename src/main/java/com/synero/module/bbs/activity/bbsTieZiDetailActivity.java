/*
 * Shows one forum thread with its replies in a pull-to-refresh list and lets the user like,
 * collect, share, report and reply to it. getTieZiDetail fills mPagination.list with the main post
 * first and each reply floor after it, and the adapter renders that list. In-app broadcasts from
 * the list set the reply target (level, postId, topPostId); sendMessage posts the text, and
 * dealData inserts the returned comment locally and resets level to "0" through mHandler. Likes
 * are remembered per thread in a local database, and new likes and comments are broadcast to other
 * screens. threadId must be read from the intent before any request is made.
 */
package com.synero.module.bbs.activity;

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
import android.view.ViewGroup;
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
import com.synero.module.bbs.R;
import com.synero.module.bbs.adapter.bbsDetailAdapter;
import com.synero.module.bbs.fragment.bbsReportFragment;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsDetailItem;
import com.synero.module.bbs.model.bbsImagesBean;
import com.synero.module.bbs.model.bbsMetaData;
import com.synero.module.bbs.model.bbsThreadsCommentsBean;
import com.synero.module.bbs.model.bbsThreadsDetailBean;
import com.synero.module.bbs.util.AddCreditUtil;
import com.synero.module.bbs.util.MediaPlayUtil;
import com.synero.module.bbs.util.bbsDBUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

/**
 * 帖子详情界面
 */
public class bbsTieZiDetailActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView mRefreshListView;
    private RecyclerView mRecyclerView;
    private bbsDetailAdapter mAdapter;
    /**
     * Holds the rows shown by the adapter: index 0 is the main post (show_type "4") and every
     * later row is a reply floor (show_type "5").
     */
    private Pagination<bbsDetailItem> mPagination = new Pagination<bbsDetailItem>();

    private LinearLayout llSendMessage;
    private LinearLayout llBottom;
    private TextView tvSend;
    private EditText etFeedbackContent;
    private LinearLayout llCollect;
    private LinearLayout llShare;
    private LinearLayout llLike;
    private ImageView ivLike;
    private TextView tvLike;
    private ImageView ivCollect;
    private TextView tvCollect;
    private LinearLayout llRely;
    /**
     * Read once from the "id" extra; every request and broadcast on this screen uses it.
     */
    private String threadId;//帖子id
    /**
     * Set by the RELY_MESSAGE and SHOWPOPWINDOW broadcasts; it is the parent id sent for level "1"
     * and "2" replies and the id passed to the report fragment.
     */
    private String postId;//回复的评论id
    /**
     * Only updated when a broadcast carries level "2"; dealData uses it to find the floor that
     * owns the nested comment.
     */
    private String topPostId; //回复的楼中楼对应最上面评论的id
    private bbsDBUtil mBbsDbUtil;
    /**
     * Set when the "slide" extra is merely present, whatever its value, and never cleared
     * afterwards.
     */
    private boolean isNeedSlide = false;//是否需要滑动到主帖回复处
    /**
     * Reply target kind: "0" replies to the main post, "1" to a floor, "2" to a comment inside a
     * floor. mHandler puts it back to "0" after each successful reply.
     */
    private String level = "0";
    /**
     * Action the list sends when the user taps reply on a comment; it carries "post_id", "level"
     * and, for level "2", "top_postId".
     */
    public final static String RELY_MESSAGE = "com.synero.bbs.reply";
    /**
     * Action that opens the report/reply popup; it carries the same extras as RELY_MESSAGE.
     */
    public final static String SHOWPOPWINDOW = "com.synero.bbs.showPopwindow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_activity_tiezi_detail);
        mBbsDbUtil = new bbsDBUtil(getContext());
        // Must run before viewRefresh, because the detail request and the like lookup both need
        // threadId.
        getIntentData();
        setTitleView("帖子详情");
        // Views are bound before viewRefresh, since getIsLike and the load callback write to them.
        initView();
        viewRefresh();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RELY_MESSAGE);
        filter.addAction(SHOWPOPWINDOW);

        // RECEIVER_NOT_EXPORTED means broadcasts from other apps are not delivered to this
        // receiver; it is unregistered in onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Only reads extras; a missing "id" leaves threadId null, and that null is sent with every
     * request.
     */
    private void getIntentData() {
        threadId = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("slide")) {
            isNeedSlide = true;
        }

    }

    private void initView() {
        tvSend = findViewById(R.id.tvSend);
        etFeedbackContent = findViewById(R.id.et_feedback_content);
        llCollect = findViewById(R.id.llCollect);
        llShare = findViewById(R.id.llShare);
        llLike = findViewById(R.id.llLike);
        llBottom = findViewById(R.id.llBottom);
        llSendMessage = findViewById(R.id.llSendMessage);
        llRely = findViewById(R.id.llRely);
        ivLike = findViewById(R.id.ivLike);
        tvLike = findViewById(R.id.tvLike);
        ivCollect = findViewById(R.id.ivCollect);
        tvCollect = findViewById(R.id.tvCollect);
        mRefreshListView = findViewById(R.id.detailListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is given mPagination.list; this activity changes that list and then calls
        // notifyDataSetChanged, so the two must stay in step.
        mAdapter = new bbsDetailAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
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
        // Opens the reply panel for the current target, but only when isLogin() returns true. The
        // panel replaces the bottom bar, and the edit field gets focus before the soft keyboard is
        // asked to show.
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    llBottom.setVisibility(View.GONE);
                    llSendMessage.setVisibility(View.VISIBLE);
                    etFeedbackContent.setFocusable(true);
                    etFeedbackContent.setFocusableInTouchMode(true);
                    etFeedbackContent.requestFocus();
                    // showSoftInput needs the field to be focusable and focused first, which is
                    // why the three calls above come before it.
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etFeedbackContent, 0);
                }
            }
        });
        // Sends a like for the thread. No login check or list-loaded check is made here, unlike
        // collect and reply.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpFactory.INSTANCE.getService(bbsApi.class)
                        .postBBSLike(threadId, "0")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult result) {
                                // A code of 0 means the like was accepted; any other code just
                                // shows the server message.
                                if (result.getCode() == 0) {
                                    showToast("点赞成功");
                                    // Records the thread in the local database so getIsLike shows
                                    // it as liked on later visits.
                                    mBbsDbUtil.addListData(threadId);
                                    // Disabling the button stops a second like; the screen offers
                                    // no unlike path.
                                    llLike.setClickable(false);
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.bbs_like_pressing));
                                    tvLike.setTextColor(getResources().getColor(R.color.colorLike));
                                    // Lets other forum screens update their like state for this
                                    // thread.
                                    postSendBroadcastIslike();
                                    AddCreditUtil.addCredit(getActivity(), "zanBbs", "" + threadId);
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
        });
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the detail has loaded (the list is empty before then) or when
                // isLogin() returns false.
                if (!mPagination.list.isEmpty() && isLogin()) {
                    final FormBody.Builder builder = new FormBody.Builder();
                    HttpFactory.INSTANCE.getService(bbsApi.class)
                            .postCollect(threadId, builder.build())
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
                                        // Index 0 is the main post placed by getTieZiDetail; the
                                        // click does nothing before it has loaded. The same request
                                        // is sent to add and to remove. The local flag and icon
                                        // are flipped from the value held before the call.
                                        if ("1".equals(mPagination.list.get(0).bbsDetailListItemBean.getIs_collected())) {//取消收藏
                                            mPagination.list.get(0).bbsDetailListItemBean.setIs_collected("0");
                                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.bbs_collect));
                                            tvCollect.setTextColor(getResources().getColor(R.color.AssistantGray));
                                        } else {//添加收藏
                                            mPagination.list.get(0).bbsDetailListItemBean.setIs_collected("1");
                                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.bbs_collect_pressing));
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
            public void onClick(View view) {
                // The keyboard is hidden first, so it also closes when the input is empty or the
                // user is not logged in.
                hide();
                if (isLogin()) {
                    if (!TextUtils.isEmpty(etFeedbackContent.getText().toString())) {
                        // sendMessage reads the field text when it builds the request, which
                        // happens before the field is cleared below, so this order must stay.
                        sendMessage();
                        llBottom.setVisibility(View.VISIBLE);
                        llSendMessage.setVisibility(View.GONE);
                        // The panel closes and the text is cleared right away, before the server
                        // answers, so a failed send loses the typed text.
                        etFeedbackContent.setText("");

                    } else {
                        showToast("输入内容不能为空");
                    }
                }

            }
        });
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getTieZiDetail();
        // getIsLike reads only the local database, so it can finish before the detail request
        // returns.
        getIsLike();
    }

    /**
     * 回复
     */
    private void sendMessage() {
        // Level "0" sends "0" as the parent id, which marks a reply to the main post; any other
        // level sends postId. With level "2", postId is the nested comment's id and topPostId is
        // used only for the local insert.
        Observable<DataResult<bbsThreadsCommentsBean>> observable;
        if ("0".equals(level)) {//回复楼主
            observable = HttpFactory.INSTANCE.getService(bbsApi.class)
                    .submitContext(threadId, "0", etFeedbackContent.getText().toString());
        } else {//回复楼层评论/楼中楼评论
            observable = HttpFactory.INSTANCE.getService(bbsApi.class)
                    .submitContext(threadId, postId, etFeedbackContent.getText().toString());
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<bbsThreadsCommentsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<bbsThreadsCommentsBean> result) {
                        // A successful code with null data still shows the server message but adds
                        // nothing to the list.
                        if (result != null) {
                            if (result.getCode() == 0) {
                                if (result.getData() != null) {
                                    bbsThreadsCommentsBean shaiBarPostsDataBean;
                                    // Any exception from credit or insert logic is caught and
                                    // printed, so a failed local insert still lets the success
                                    // toast show.
                                    try {
                                        AddCreditUtil.addCredit(getActivity(), "commentBbs", "" + result.getData().getId());
                                        shaiBarPostsDataBean = result.getData();
                                        dealData(shaiBarPostsDataBean);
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
     * Inserts the comment returned by the server into the list without reloading, picking the spot
     * from level. onNext already observes on the main thread, so runOnUiThread runs the block at
     * once.
     */
    private void dealData(bbsThreadsCommentsBean shaiBarPostsDataBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bbsThreadsCommentsBean bean = shaiBarPostsDataBean;
                // A reply to the main post becomes a new floor. Its avatar is the current user's,
                // and its like count starts at "0".
                if ("0".equals(level)) {//回复楼主
                    bbsThreadsDetailBean bbsDetailListItemBean = new bbsThreadsDetailBean();
                    bbsDetailListItemBean.setId(shaiBarPostsDataBean.getId());
                    bbsDetailListItemBean.setNickname(shaiBarPostsDataBean.getAuthor());
                    bbsDetailListItemBean.setAuthor(shaiBarPostsDataBean.getAuthor());
                    bbsDetailListItemBean.setAvatar(UserUtils.INSTANCE.getAvatar());
                    bbsDetailListItemBean.setReleased_at(shaiBarPostsDataBean.getReleased_at());
                    bbsDetailListItemBean.setLikes_ct("0");
                    bbsDetailListItemBean.setContent(shaiBarPostsDataBean.getContent());
                    bbsDetailItem item = new bbsDetailItem();
                    item.show_type = "5";
                    item.bbsDetailListItemBean = bbsDetailListItemBean;
                    // Index 1 places the new floor straight after the main post at index 0, above
                    // all older floors.
                    mPagination.list.add(1, item);
                    Message message = new Message();
                    message.what = 1;
                    // The level reset runs from a posted message, so level keeps its value until
                    // this block ends.
                    mHandler.sendEmptyMessage(message.what);
                    // Only replies to the main post clear to_author before the bean is broadcast.
                    bean.setTo_author("");
                } else {
                    // Every row is scanned and every match gets the comment, though row ids are
                    // expected to be unique. For example, with level "1" and postId "57", the row
                    // whose id is "57" gets the comment at the front of its comments list.
                    for (int i = 0; i < mPagination.list.size(); i++) {
                        if ("1".equals(level)) {//回复楼层评论
                            // Level "1" matches the floor by its own id; a floor with no comments
                            // list gets a new one holding just this comment.
                            if (postId.equals(mPagination.list.get(i).bbsDetailListItemBean.getId())) {
                                if (mPagination.list.get(i).bbsDetailListItemBean.getComments() == null) {
                                    List<bbsThreadsCommentsBean> list = new ArrayList<>();
                                    list.add(shaiBarPostsDataBean);
                                    mPagination.list.get(i).bbsDetailListItemBean.setComments(list);
                                } else {
                                    mPagination.list.get(i).bbsDetailListItemBean.getComments().add(0, shaiBarPostsDataBean);
                                }
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendEmptyMessage(message.what);
                            }
                        } else if ("2".equals(level)) {//回复楼中楼评论
                            // Level "2" matches the floor through topPostId, which getTieZiDetail
                            // copied into each comment as top_pid. The nested reply goes to the
                            // front of that floor's list, not beside the comment it answers.
                            if (topPostId.equals(mPagination.list.get(i).bbsDetailListItemBean.getId())) {
                                mPagination.list.get(i).bbsDetailListItemBean.getComments().add(0, shaiBarPostsDataBean);
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendEmptyMessage(message.what);
                            }
                        }
                    }
                }
                // Runs for every level, after the local insert, so other screens hear about the
                // comment as well.
                postSendBroadcast(bean);
            }
        });
    }

    /**
     * Broadcasts the new comment and its thread id to three other forum screens, one broadcast for
     * each action.
     */
    private void postSendBroadcast(bbsThreadsCommentsBean bean) {
        // One Intent is reused; only its action changes between sends, and the extras stay the
        // same for all three.
        Intent intent = new Intent();
        intent.putExtra("ShaiBarPostsDataBean", bean);
        intent.putExtra("thread_id", bean.getThread_id());

        intent.setAction("com.synero.bbs.replyShaiBarCircleRecycleViewFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.bbs.replyShaiBarMainFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.bbs.replyShaiBarTopicListActivity");
        sendBroadcast(intent);
    }

    /**
     * Sends isLike "1" with threadId to the same three actions used for comments.
     */
    private void postSendBroadcastIslike() {
        Intent intent = new Intent();
        intent.putExtra("isLike", "1");
        intent.putExtra("thread_id", threadId);

        intent.setAction("com.synero.bbs.replyShaiBarCircleRecycleViewFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.bbs.replyShaiBarMainFragment");
        sendBroadcast(intent);
        intent.setAction("com.synero.bbs.replyShaiBarTopicListActivity");
        sendBroadcast(intent);
    }

    /**
     * 是否已点赞
     */
    private void getIsLike() {
        // Only marks the button as liked when the thread is found in the local database. It never
        // turns it back on, so a stale liked state from earlier in the session stays.
        if (mBbsDbUtil.findByThread_id(threadId)) {
            llLike.setClickable(false);
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.bbs_like_pressing));
            tvLike.setTextColor(getResources().getColor(R.color.colorLike));
        }
    }

    /**
     * 获取帖子详情
     */
    private void getTieZiDetail() {
        // Loads the thread detail; the first item is the main post and every later item is a reply
        // floor.
        HttpFactory.INSTANCE.getService(bbsApi.class).getThreadsDetail(threadId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<bbsMetaData<bbsThreadsDetailBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(final bbsMetaData<bbsThreadsDetailBean> result) {
                        // Assumes at least one item; the main post's id is used for the view
                        // credit.
                        AddCreditUtil.addCredit(getActivity(), "viewBbs", "" + result.getItems().get(0).getId());
                        bbsDetailItem item = new bbsDetailItem();
                        item.show_type = "4";
                        item.bbsDetailListItemBean = result.getItems().get(0);
                        // The admin reply is attached to the main post inside its own try, so a
                        // failure there does not stop the list being built.
                        try {
                            item.bbsDetailListItemBean.setAdmin_reply_content(result.getAdmin_reply_data());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The list is cleared only now, on success, so a failed reload keeps the
                        // old rows.
                        mPagination.list.clear();
                        mPagination.list.add(item);
                        // Only sets the collected look. Ids are stable across reloads, but a
                        // thread that is no longer collected keeps the old icon until a click
                        // changes it.
                        if ("1".equals(result.getItems().get(0).getIs_collected())) {
                            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.bbs_collect_pressing));
                            tvCollect.setTextColor(getResources().getColor(R.color.colorLike));
                        }
                        // Starts at 1 because index 0 was placed above as the main post. For
                        // example, three items give rows [main "4", floor "5", floor "5"].
                        for (int i = 1; i < result.getItems().size(); i++) {
                            bbsDetailItem bbsdetailItem = new bbsDetailItem();
                            bbsdetailItem.show_type = "5";
                            bbsdetailItem.bbsDetailListItemBean = result.getItems().get(i);
                            try {
                                // The try keeps one bad floor's comments from stopping the rest of
                                // the list being built.
                                if (result.getItems().get(i).getComments() != null && result.getItems().get(i).getComments().size() > 0) {
                                    for (int j = 0; j < result.getItems().get(i).getComments().size(); j++) {
                                        bbsdetailItem.bbsDetailListItemBean.getComments().get(j).setTop_pid(result.getItems().get(i).getId());//传递最上层评论的id，方便楼中楼评论
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mPagination.list.add(bbsdetailItem);
                        }
                        // Refresh and load-more are both marked finished so the list's progress
                        // views stop.
                        mAdapter.notifyDataSetChanged();
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                        // The share listener is set only after a successful load, so share does
                        // nothing before then. It reads the main post from this response.
                        llShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyParams params = new MyParams();
                                params.put("platform", "all");
                                params.put("title", result.getItems().get(0).getTitle());
                                params.put("ct", result.getItems().get(0).getContent());
                                params.put("url", result.getItems().get(0).getShare_link());
                                // The first image's thumbnail is shared when there is one;
                                // otherwise an empty img value is sent.
                                if (result.getItems().get(0).getImages() != null && result.getItems().get(0).getImages().size() > 0) {
                                    params.put("img", result.getItems().get(0).getImages().get(0).getImage_thumb());
                                } else {
                                    params.put("img", "");
                                }
                                // The share screen is opened through the dispatcher URL, and its
                                // result comes back in onBack.
                                Dispatcher.dispatch("native://share/?act=webshare" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> returnValues, Context context) {
                                        // A null result means the share screen returned nothing,
                                        // so no action and no credit follow.
                                        if (returnValues == null) {
                                            return;
                                        }
                                        String code = (String) returnValues.get("code");
                                        String platform = (String) returnValues.get("platform");
                                        // Only code "200" counts as a finished share. The platform
                                        // value then picks refresh, copy link or open in browser,
                                        // and the share credit is given for any platform.
                                        if (returnValues.get("code") != null && returnValues.get("code").equals("200")) {//说明点了分享有结果了
                                            if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                                                viewRefresh();
                                                ToastUtils.showShort("刷新成功");
                                            } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                                // Copies the main post's share link from the same
                                                // response the listener was built with.
                                                cm.setText(result.items.get(0).getShare_link());
                                                ToastUtils.showShort("链接复制成功");
                                            } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(result.items.get(0).getShare_link()));
                                                getContext().startActivity(i);
                                            }
                                            // Credited on any "200" result, even for the refresh
                                            // and copy options.
                                            AddCreditUtil.addCredit(bbsTieZiDetailActivity.this, "shareBbs", "" + threadId);
                                        }
                                    }
                                });
                            }
                        });
                        // Runs after every successful load, since isNeedSlide is never cleared.
                        if (isNeedSlide) {
                            // Jumps to the first reply floor, then scrolls back 40dp so the end of
                            // the main post stays in view.
                            mRecyclerView.scrollToPosition(1);
                            mRecyclerView.scrollBy(0, DensityUtil.dip2px(getContext(), -40));
                            // Opens the reply panel as if the user had tapped reply, so the same
                            // login check applies.
                            llRely.performClick();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // The base observer handles the error first; the list's loading views are
                        // then stopped.
                        super.onHandleError(msg);
                        mRefreshListView.onRefreshComplete();
                        mRefreshListView.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * Only message 1 is handled: it resets the reply target to the main post and redraws the list
     * after dealData changed it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                level = "0";
                mAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Receives the list's reply and popup requests and stores their target in postId, level and
     * topPostId, which later sends read.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Opens the reply panel straight away for the comment named in the extras.
            if (intent.getAction().equals(RELY_MESSAGE)) {//点击回复
                postId = intent.getStringExtra("post_id");
                level = intent.getStringExtra("level");
                // topPostId is kept from an earlier broadcast unless this one is level "2".
                if ("2".equals(level)) {
                    topPostId = intent.getStringExtra("top_postId");
                }
                llBottom.setVisibility(View.GONE);
                llSendMessage.setVisibility(View.VISIBLE);
                etFeedbackContent.setFocusable(true);
                etFeedbackContent.setFocusableInTouchMode(true);
                etFeedbackContent.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etFeedbackContent, 0);
            }
            // Sets the same target as a reply, then lets the user choose report or reply in a
            // popup.
            if (intent.getAction().equals(SHOWPOPWINDOW)) {//弹出 举报/回复
                postId = intent.getStringExtra("post_id");
                level = intent.getStringExtra("level");
                if ("2".equals(level)) {
                    topPostId = intent.getStringExtra("top_postId");
                }
                showPop();
            }
        }
    };

    /**
     * Unregisters the receiver registered in onCreate and releases the shared media player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (MediaPlayUtil.getInstance() != null) {
            MediaPlayUtil.getInstance().release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all video playback whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The video player gets first chance at back, for example to leave full screen.
        if (Jzvd.backPress()) {
            return;
        }
        // An open reply panel is closed instead of the screen; the typed text and the reply target
        // stay.
        if (llSendMessage.getVisibility() == View.VISIBLE) {
            llBottom.setVisibility(View.VISIBLE);
            llSendMessage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the last popup built by showPop; each call makes a new one.
     */
    private PopupWindow mShowDialog;
    private void showPop() {
        View querysendView = LayoutInflater.from(this).inflate(R.layout.bbs_data_show_pop, null);
        // Full-size and focusable, so touches reach the popup rather than the screen behind.
        mShowDialog = new PopupWindow(querysendView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mShowDialog.setOutsideTouchable(true);
        // Tapping the dimmed backdrop of the popup view dismisses it.
        querysendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowDialog.dismiss();
            }
        });
        querysendView.findViewById(R.id.bbs_data_pop_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A timestamp-based tag makes each report fragment's registration distinct, so two
                // reports do not share a tag.
                String tag = getClass().getSimpleName() + System.currentTimeMillis();
                // The report fragment is registered under the tag, and the host activity loads it
                // by the "fragmentTAG" extra.
                LoadFragmentUtil.getInstance().addFragmentByTag(tag, bbsReportFragment.newInstance(postId, tag));
                Intent intent = new Intent(getContext(), BaseFragmentLoadActivity.class);
                intent.putExtra("fragmentTAG", tag);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mShowDialog.dismiss();
            }
        });
        // Opens the reply panel for the target the broadcast already stored, then closes the
        // popup.
        querysendView.findViewById(R.id.bbs_data_pop_rely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBottom.setVisibility(View.GONE);
                llSendMessage.setVisibility(View.VISIBLE);
                etFeedbackContent.setFocusable(true);
                etFeedbackContent.setFocusableInTouchMode(true);
                etFeedbackContent.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etFeedbackContent, 0);
                mShowDialog.dismiss();
            }
        });
        querysendView.findViewById(R.id.bbs_data_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowDialog.dismiss();
            }
        });
        // Shown at the bottom of the screen's window, anchored to the inflated view's window
        // token.
        mShowDialog.showAtLocation(querysendView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hides the keyboard using the edit field's window token; it is called before each send
     * attempt.
     */
    private void hide() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etFeedbackContent.getWindowToken(), 0);
    }
}
