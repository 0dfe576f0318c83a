/*
 * Runs one live-room page: it loads the room's details over HTTP, picks a replay, live, upcoming
 * or ended display from the room state, and plays the matching stream in the video view. Chat
 * lines, counter updates and gift notices arrive through a listener registered on the shared
 * SocketUtil under the room id. Outgoing chat and gift notices go out through the same socket as
 * signed parameter maps. Popups for gifts, comments and goods, a replay-list panel with paging,
 * and a floating product card polled every 5 seconds sit on top. roomBean is read from the
 * fragment arguments in setUserVisibleHint, and every request and socket message is keyed on its
 * id; becoming visible loads details and records a view, and hiding releases the players.
 */
package com.synero.module.mastershow.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.adapter.GoodsListAdapter;
import com.synero.module.mastershow.adapter.MasterShowHorizontalGiftAdapter;
import com.synero.module.mastershow.api.MasterShowApi;
import com.synero.module.mastershow.bean.CommentBean;
import com.synero.module.mastershow.bean.CreditBean;
import com.synero.module.mastershow.bean.GiftBean;
import com.synero.module.mastershow.bean.GiftPayBean;
import com.synero.module.mastershow.bean.GoodsBean;
import com.synero.module.mastershow.bean.LiveGoodsBean;
import com.synero.module.pushflowzbtlalivc.model.MsgBean;
import com.synero.module.mastershow.bean.ReviewBean;
import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.bean.RoomDetailBean;
import com.synero.module.mastershow.constant.MasterShowConstant;
import com.synero.module.mastershow.utils.KeySignature;
import com.synero.module.mastershow.utils.SocketUtil;
import com.synero.module.mastershow.viewholder.MasterShowMessageViewHolder;
import com.synero.module.mastershow.viewholder.MasterShowReviewViewHolder;
import com.synero.module.mastershow.widget.LandLayoutVideo;
import com.synero.module.mastershow.widget.YLCircleImageView;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Function:直播间界面
 */
public class LiveItemFragment extends LiveBaseFragment implements View.OnClickListener, View.OnTouchListener {
    //直播视频相关
    private RelativeLayout rlMain;
    /**
     * Player view that initVideo builds its options into; its fullscreen button is hidden there
     * even though a click handler is set on it.
     */
    private LandLayoutVideo landLayoutVideo;
    private LinearLayout linearLayout;
    /**
     * The four status labels tvLive, tvReview, tvNotice and tvEnd are switched by checkLiveReview
     * so that exactly one of them is visible for any state value.
     */
    private TextView tvLive;
    private TextView tvReview;
    private TextView tvNotice;
    private TextView tvEnd;
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    /**
     * Cover image shown instead of a player when nothing can play: an upcoming room, an ended
     * room, or a live room whose stream_state is not 0.
     */
    private ImageView noticeCover;
    /**
     * tvPlay, tvLike and tvReply show the view, like and comment counters; getRoomData fills them
     * first and the socket "views" message overwrites them later.
     */
    private TextView tvPlay;
    private ImageView ivLike;
    private TextView tvLike;
    private ImageView ivClose;
    private LinearLayout llRoomData;
    private ImageView ivShare;
    private ImageView ivBarrage;
    private ImageView ivBlackLike;
    private ImageView ivSendGift;
    /**
     * Replay-list button, visible only in the replay state; it opens the in-layout panel built by
     * showHuiKanDialog.
     */
    private ImageView ivHuiKan;
    private TextView tvSendMessage;

    //评论相关
    private PullToRefreshRecycleView ptrView;
    private RecyclerView mRecylerView;
    /**
     * Backed by commentBeanPagination.list itself, so code adds to that list and then notifies
     * this adapter for new chat lines to appear.
     */
    private LoadMoreRecycleAdapter<CommentBean> mesgRecycleAdapter;
    /**
     * llComment, contentEdt and sendBtn form an inline input bar; send_btn sends chat the same way
     * the comment popup does, and close_btn hides the bar and clears its text.
     */
    private LinearLayout llComment;
    private EditText contentEdt;
    private TextView sendBtn;
    private TextView closeBtn;
    /**
     * Full-screen comment popup with its own edit field pop_content_edt, opened by tvSendMessage
     * and built once in initCommentPop.
     */
    private PopupWindow commentPop;
    private EditText pop_content_edt;
    private LinearLayout rlBottom;

    /**
     * Replaced by a new instance on every initVideo call; screen rotation is kept disabled unless
     * the player's lock toggles it.
     */
    OrientationUtils orientationUtils;

    private Timer timer;
    /**
     * Set from the "roomBean" argument in setUserVisibleHint; its id is used by every request, by
     * every outgoing socket map and as the key for the socket listener.
     */
    private RoomBean roomBean;
    /**
     * Null until getRoomData succeeds; startVideo, the share button and the barrage toggle check
     * for null before reading it.
     */
    private RoomDetailBean mRoomDetailBean;
    private Handler handler = new Handler();
    /**
     * Chat history plus live messages; code in this class only appends to its list, through
     * getComments and addMessageToUi.
     */
    private Pagination<CommentBean> commentBeanPagination = new Pagination<>();
    private Pagination<GiftBean> giftBeanPagination = new Pagination<>();
    private RelativeLayout rlPop;
    private RecyclerView giftRecyclerView;
    private PopupWindow mChoosePop;
    private MasterShowHorizontalGiftAdapter giftAdapter;
    private TextView tvIntegral;
    private TextView tvSendGift;
    /**
     * Gift currently selected in the gift popup; null means nothing is picked, and it is set back
     * to null after the server accepts a send.
     */
    private GiftBean giftBean;
    /**
     * Anchor name from the room details, sent as the gift receiver in sendGift.
     */
    private String name;
    private ImageView ivRely;
    private TextView tvReply;
    private LinearLayout llRely;
    /**
     * Whether the chat list is shown; flipped by the barrage button and forced to false when the
     * room details disallow showing comments.
     */
    private boolean isShowMessage = true;
    /**
     * The replay panel views and mAdapter_dialog stay null until showHuiKanDialog first runs,
     * which is why getReviewData_dialog checks the adapter before touching the UI.
     */
    private LinearLayout ll_dialog_main;
    private TextView tv_title_dialog;
    private RecyclerView mRecylerView_dialog;
    private PullToRefreshRecycleView ptr_view_dialog;
    private LoadMoreRecycleAdapter<ReviewBean> mAdapter_dialog;
    private Pagination<ReviewBean> mPagination_dialog = new Pagination<>();
    /**
     * Id of the replay the user picked; each loaded page marks the item with this id as checked,
     * so the mark survives reloads.
     */
    private String select_ID; //用于判断是否被选中

    //悬浮小商品相关
    private RelativeLayout rlInExplanationGood;
    private YLCircleImageView goodImg;
    private TextView goodName;
    private TextView symbol;   //货币符号
    private TextView goodPrice;
    private TextView bugNowButton;

    //商品列表相关
    private List<LiveGoodsBean> goodsList = new ArrayList<>();
    private PopupWindow goodsListPopWindow;
    private GoodsListAdapter goodsListAdapter;
    private ImageView popGoodsList;

    //定时请求讲解商品的
    private Handler goodHandler = new Handler();
    /**
     * Self-reposting poll task created in onViewCreated and removed in onDestroy.
     */
    private Runnable goodRunnable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before anything is registered, because the listener's
        // handlers update views through addMessageToUi.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_item_fragment);
        // The listener is keyed by the room id and removed with the same id in onDestroy, so
        // roomBean must already hold the arguments here.
        SocketUtil.INSTANCE.registerListener(roomBean.getId(), new SocketUtil.SocketListener() {
            @Override
            public void onMessageReceived(ConnectionInfo connectionInfo, String info, JSONObject json) {
                try {
                    // org.json's getJSONObject throws when "data" is missing, so a message without
                    // it, or without any field read below, ends in the catch and is dropped.
                    JSONObject data = json.getJSONObject("data");
                    if (data == null) return;
                    // A gift notice carries both "msg" and "image", so the no-image test keeps
                    // gifts out of the plain chat branch. For example, {msg:"hi", nickname:"A"}
                    // becomes a chat line, while {msg:"Rose", image:"…", nickname:"A"} skips this
                    // branch and the "views" branch and lands in the gift branch.
                    if (data.has("msg")&&!data.has("image")){
                        String content = data.getString("msg");
                        CommentBean commentBean = new CommentBean();
                        commentBean.setContent(content);
                        commentBean.setNick_name(data.getString("nickname"));
                        addMessageToUi(commentBean);
                    }else if (data.has("views")){
                        refreshLikeData(data.getString("views"), data.getString("ups"), data.getString("comments"));
                    }else if (data.has("image")){
                        // The sendGift flag and image URL let the message list render the line as
                        // a gift; this reads the same three keys that sendGiftMessage puts on the
                        // socket.
                        CommentBean commentBean = new CommentBean();
                        commentBean.setSendGift(true);
                        commentBean.setNick_name(data.getString("nickname"));
                        commentBean.setContent(data.getString("msg"));
                        commentBean.setImageUrl(data.getString("image"));
                        addMessageToUi(commentBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first, because getComments and the later loaders notify adapters that
        // initView creates.
        super.onViewCreated(view, savedInstanceState);
        initView();
        getComments();
        initCommentPop();
        initPopWindow();
        // initGoodsPop must run before getGoodsList, since the list's success handler calls
        // goodsListAdapter.notifyDataSetChanged.
        initGoodsPop();//初始化商品列表窗口
        getGoodsList();//获取商品列表数据
        // The first fetch happens right away; the runnable below repeats it every 5 seconds.
        getExplainGood();//获取讲解商品
        //每隔5s刷新讲解商品
        goodRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposting before fetching keeps the 5-second cycle going regardless of how the
                // request ends; onDestroy removes the pending post to stop it.
                goodHandler.postDelayed(this, 5000);
                getExplainGood();
            }
        };
        goodHandler.postDelayed(goodRunnable, 5000);
    }


    @Override
    protected void initView() {
        // Every view is looked up from the fragment's content view, so setContentView in onCreate
        // must have run before this.
        rlMain = (RelativeLayout) getContentView().findViewById(R.id.rlMain);
        landLayoutVideo = (LandLayoutVideo) getContentView().findViewById(R.id.landLayoutVideo);
        rlTitle = (RelativeLayout) getContentView().findViewById(R.id.rlTitle);
        linearLayout = (LinearLayout) getContentView().findViewById(R.id.linearLayout);
        tvTitle = (TextView) getContentView().findViewById(R.id.tvTitle);
        tvLive = (TextView) getContentView().findViewById(R.id.tvLive);
        tvReview = (TextView) getContentView().findViewById(R.id.tvReview);
        tvNotice = (TextView) getContentView().findViewById(R.id.tvNotice);
        tvEnd = (TextView) getContentView().findViewById(R.id.tvEnd);
        llRoomData = (LinearLayout) getContentView().findViewById(R.id.llRoomData);
        noticeCover = (ImageView) getContentView().findViewById(R.id.noticeCover);
        tvPlay = (TextView) getContentView().findViewById(R.id.tvPlay);
        llRely = (LinearLayout) getContentView().findViewById(R.id.llRely);
        ivRely = (ImageView) getContentView().findViewById(R.id.ivRely);
        tvReply = (TextView) getContentView().findViewById(R.id.tvReply);
        ivLike = (ImageView) getContentView().findViewById(R.id.ivLike);
        tvLike = (TextView) getContentView().findViewById(R.id.tvLike);
        ivClose = (ImageView) getContentView().findViewById(R.id.ivClose);
        ptrView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        tvSendMessage = (TextView) getContentView().findViewById(R.id.tvSendMessage);
        rlBottom = (LinearLayout) getContentView().findViewById(R.id.rlBottom);
        ivShare = (ImageView) getContentView().findViewById(R.id.ivShare);
        ivBarrage = (ImageView) getContentView().findViewById(R.id.ivBarrage);
        ivBlackLike = (ImageView) getContentView().findViewById(R.id.ivBlackLike);
        ivSendGift = (ImageView) getContentView().findViewById(R.id.ivSendGift);
        popGoodsList = (ImageView) getContentView().findViewById(R.id.popGoodsList);//货架
        ivHuiKan = (ImageView) getContentView().findViewById(R.id.ivHuiKan);
        llComment = (LinearLayout) getContentView().findViewById(R.id.llComment);
        sendBtn = (TextView) getContentView().findViewById(R.id.send_btn);
        closeBtn = (TextView) getContentView().findViewById(R.id.close_btn);
        contentEdt = (EditText) getContentView().findViewById(R.id.content_edt);
        //讲解商品初始化
        rlInExplanationGood = (RelativeLayout) getContentView().findViewById(R.id.rlInExplanationGood);
        goodImg = (YLCircleImageView) getContentView().findViewById(R.id.goodImg);
        goodName = (TextView) getContentView().findViewById(R.id.goodName);
        symbol = (TextView) getContentView().findViewById(R.id.symbol);
        goodPrice = (TextView) getContentView().findViewById(R.id.goodPrice);
        bugNowButton = (TextView) getContentView().findViewById(R.id.bugNowButton);
        // The chat list sits inside a pull-to-refresh view whose pulling is switched off below, so
        // it behaves as a plain list that only grows.
        mRecylerView = ptrView.getRefreshableView();
        mesgRecycleAdapter = new LoadMoreRecycleAdapter(R.layout.mastershow_message_item, MasterShowMessageViewHolder.class, commentBeanPagination.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With stackFromEnd off, new lines are kept in sight by the explicit scrollToPosition
        // calls in addMessageToUi and getComments.
        linearLayoutManager.setStackFromEnd(false);
        mRecylerView.setLayoutManager(linearLayoutManager);
        mRecylerView.setAdapter(mesgRecycleAdapter);
        ptrView.setPullToRefreshEnabled(false);
        ivClose.setOnClickListener(this);
        popGoodsList.setOnClickListener(this);//货架
        ivSendGift.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivHuiKan.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        ivBlackLike.setOnClickListener(this);
        ivBarrage.setOnClickListener(this);
    }

    /**
     * State is read as 2 replay, 1 live, 0 upcoming, and any other value as ended. Example: state
     * 1 with stream_state 1 shows the live label and the cover image, and no player is started.
     */
    private void checkLiveReview() {
        try {
            if (mRoomDetailBean.getState() == 2) { // 回放
                landLayoutVideo.setLayoutBottomVisibility(true);
                tvLive.setVisibility(View.GONE);
                tvNotice.setVisibility(View.GONE);
                tvEnd.setVisibility(View.GONE);
                noticeCover.setVisibility(View.GONE);
                tvReview.setVisibility(View.VISIBLE);
                ivHuiKan.setVisibility(View.VISIBLE);
                // A missing replay object throws here; the catch below swallows it, leaving the
                // labels already set but no player.
                initVideo(mRoomDetailBean.getReplay().getReplay_stream());
            } else if (mRoomDetailBean.getState() == 1) {
                landLayoutVideo.setLayoutBottomVisibility(false);
                tvLive.setVisibility(View.VISIBLE);
                tvNotice.setVisibility(View.GONE);
                tvEnd.setVisibility(View.GONE);
                noticeCover.setVisibility(View.GONE);
                tvReview.setVisibility(View.GONE);
                ivHuiKan.setVisibility(View.GONE);
                if (mRoomDetailBean.getStream_state() == 0) { // 流状态0可以拉流
                    initVideo(mRoomDetailBean.getSeat().getPull_stream());
                } else {
                    noticeCover.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().displayImage(context, noticeCover, mRoomDetailBean.getDefault_image(), R.drawable.m_default_4b3);
                }
            } else if (mRoomDetailBean.getState() == 0) {
                // The upcoming state also hides the counters and the send, share, barrage, like
                // and gift buttons, which the other branches leave as they are.
                landLayoutVideo.setLayoutBottomVisibility(false);
                tvReview.setVisibility(View.GONE);
                ivHuiKan.setVisibility(View.GONE);
                tvLive.setVisibility(View.GONE);
                tvNotice.setVisibility(View.VISIBLE);
                tvEnd.setVisibility(View.GONE);
                noticeCover.setVisibility(View.VISIBLE);
                tvReview.setVisibility(View.GONE);
                ivHuiKan.setVisibility(View.GONE);
                llRoomData.setVisibility(View.GONE);
                tvSendMessage.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                ivBarrage.setVisibility(View.GONE);
                ivBlackLike.setVisibility(View.GONE);
                ivSendGift.setVisibility(View.GONE);
                ImageUtil.getInstance().displayImage(getActivity(), noticeCover, mRoomDetailBean.getDefault_image(), R.drawable.m_default_4b3);
            } else {
                landLayoutVideo.setLayoutBottomVisibility(false);
                tvLive.setVisibility(View.GONE);
                tvNotice.setVisibility(View.GONE);
                tvEnd.setVisibility(View.VISIBLE);
                noticeCover.setVisibility(View.VISIBLE);
                tvReview.setVisibility(View.GONE);
                ivHuiKan.setVisibility(View.GONE);
                ImageUtil.getInstance().displayImage(getActivity(), noticeCover, mRoomDetailBean.getDefault_image(), R.drawable.m_default_4b3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty form to record a view for the room; the result and any error are ignored.
     */
    private void addView() {
        FormBody.Builder builder = new FormBody.Builder();
        HttpFactory.INSTANCE.getService(MasterShowApi.class).addView(roomBean.getId(), builder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResult result) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The new item's index is size minus one after the add. For example, 3 existing lines means
     * the new one goes to index 3, only that row is inserted, and the list then scrolls to the
     * adapter's last position.
     */
    private void addMessageToUi(CommentBean commentBean) {
        commentBeanPagination.list.add(commentBean);
        mesgRecycleAdapter.notifyItemInserted(commentBeanPagination.list.size() - 1);
        mRecylerView.scrollToPosition(mesgRecycleAdapter.getItemCount() - 1);
    }

    /**
     * Asks the socket for the room's current counters with action "now"; the counters on screen
     * change only when a "views" message reaches the listener registered in onCreate.
     */
    private void getLikeData() {
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("action", "now");
        paramsMap.put("room_id", roomBean.getId());
        MsgBean msgBean = new MsgBean(KeySignature.appendSign(paramsMap, false));
        SocketUtil.INSTANCE.send(msgBean);
    }

    /**
     * Values are shown exactly as received from the socket message, without any formatting.
     */
    private void refreshLikeData(String views,String ups,String comments){
        tvPlay.setText(views);
        tvLike.setText(ups);
        tvReply.setText(comments);
    }

    private void getRoomData() {
        // Called both when the page becomes visible and from loadData, so the details and counters
        // can be loaded more than once for the same room.
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getRoomDetail(roomBean.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<RoomDetailBean>(getContext()) {
            @Override
            protected void onHandleSuccess(RoomDetailBean dataResult) {
                mRoomDetailBean = dataResult;
                tvTitle.setText(dataResult.getName());
                // The + "" turns the numeric counters into text; passing a plain int to setText
                // would be taken as a string resource id.
                tvPlay.setText(dataResult.getViews() + "");
                tvLike.setText(dataResult.getUps() + "");
                tvReply.setText(dataResult.getComments() + "");
                name = dataResult.getAnchor_name();
                // Any is_comment value other than 1 hides the send button, and INVISIBLE keeps its
                // space in the bottom bar.
                if (dataResult.getIs_comment() != 1) {
                    tvSendMessage.setVisibility(View.INVISIBLE);
                } else {
                    tvSendMessage.setVisibility(View.VISIBLE);
                }
                // When the room disallows showing comments, the barrage icon is switched to its
                // off image and the chat list is hidden, as if the user had toggled it.
                if (dataResult.getShow_comment() != 1) {
                    isShowMessage = false;
                    ivBarrage.setImageDrawable(isShowMessage ? getResources().getDrawable(R.drawable.mastershow_barrage) : getResources().getDrawable(R.drawable.mastershow_unbarrage));
                    ptrView.setVisibility(View.GONE);
                }
                // startVideo needs mRoomDetailBean, which is why it runs only after the assignment
                // at the top of this handler.
                startVideo();
                // Preloads the first replay page into mPagination_dialog.list; before the panel
                // exists the page counter is not advanced, because pageAdd sits after the adapter
                // null check.
                getReviewData_dialog(mPagination_dialog.page);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort("网络似乎有问题，检查一下吧");
            }
        });
    }

    private void initPopWindow() {
        // The gift list request starts before the popup is built; its handler notifies
        // giftAdapter, which is created a few lines below.
        getGiftData();
        View gifPopView = LayoutInflater.from(getContext()).inflate(R.layout.mastershow_gift_popwindow, null);
        mChoosePop = new PopupWindow(gifPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        giftRecyclerView = gifPopView.findViewById(R.id.giftRecyclerView);
        tvIntegral = gifPopView.findViewById(R.id.tvIntegral);
        tvSendGift = gifPopView.findViewById(R.id.tvSendGift);
        rlPop = gifPopView.findViewById(R.id.rlGiftPop);
        TextView tvName = gifPopView.findViewById(R.id.tvName);
        tvName.setText("我的" + MasterShowConstant.MasterShowCreditName);
        giftAdapter = new MasterShowHorizontalGiftAdapter(getContext(), giftBeanPagination.list);
        // A horizontal staggered grid with span 2 gives two rows of gifts that scroll sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        giftRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        giftRecyclerView.setAdapter(giftAdapter);
        giftAdapter.setmOnItemClickListener(new MasterShowHorizontalGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Single selection: only the tapped position is marked and stored in giftBean, and
                // every other gift is unmarked.
                for (int i = 0; i < giftBeanPagination.list.size(); i++) {
                    if (i == position) {
                        giftBeanPagination.list.get(i).setSelect(true);
                        giftBean = giftBeanPagination.list.get(i);
                    } else {
                        giftBeanPagination.list.get(i).setSelect(false);
                    }
                    giftAdapter.notifyDataSetChanged();
                }
            }
        });
        tvSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (giftBean == null) {
                        ToastUtils.showShort("未选择赠送礼物");
                    } else if (Integer.parseInt(giftBean.getCredit_price()) > Integer.parseInt(tvIntegral.getText().toString())) {
                        ToastUtils.showShort("您的" + MasterShowConstant.MasterShowCreditName + "不够");
                    } else {
                        // The popup closes only on the path that actually sends.
                        sendGift();
                        mChoosePop.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rlPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rlPop is the popup's root, so a tap anywhere on the popup that no child handles
                // closes it.
                mChoosePop.dismiss();
            }
        });
    }

    /**
     * Does nothing until getRoomData has stored the room details.
     */
    private void startVideo() {
        try {
            if (mRoomDetailBean == null) {
                return;
            }
            checkLiveReview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call rebuilds the player options on the same view and restarts playback from the given
     * URL; it is used for the live stream, for the room replay and for any replay picked in the
     * panel.
     */
    private void initVideo(String url) {
        //旋转
        orientationUtils = new OrientationUtils(getActivity(), landLayoutVideo);
        //设置不转屏
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures, automatic rotation and caching while playing are all turned off, and the
        // title is left empty.
        gsyVideoOption.setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Rotation is disabled again once the stream is prepared, so the player
                        // stays in portrait after preparing.
                        orientationUtils.setEnable(false);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        //播放结束后从头重新播放
                        initVideo(url);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            // Locking the player turns rotation off, and unlocking turns it back
                            // on.
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .setGSYVideoProgressListener(new GSYVideoProgressListener() {
                    @Override
                    public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    }
                }).build(landLayoutVideo);
        landLayoutVideo.getFullscreenButton().setVisibility(View.GONE);
        landLayoutVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                landLayoutVideo.startWindowFullscreen(getActivity(), true, true);
            }
        });
        // Playback starts here for every state that plays a stream; the fullscreen button above is
        // hidden, so fullscreen is not offered from it.
        landLayoutVideo.startPlayLogic();
    }

    private void getReviewData_dialog(int page) {
        // The request always uses mPagination_dialog.page with a page size of 15; the page
        // argument only decides whether the list is cleared first, and every caller passes the
        // same value.
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getRoomReview(mPagination_dialog.page + "", "15", roomBean.getId() + "").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<MetaData<ReviewBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<ReviewBean> reviewBeanMetaData) {
                if (page == 1) {
                    mPagination_dialog.list.clear();
                }
                // Marks the end once the server's current page reaches its page count. For
                // example, with page_count 3 the reply for page 3 sets end, and
                // viewLoadMore_dialog stops asking.
                if (reviewBeanMetaData.get_meta().current_page >= reviewBeanMetaData.get_meta().page_count) {
                    mPagination_dialog.end();
                }
                if (reviewBeanMetaData.getItems() != null) {
                    for (int i = 0; i < reviewBeanMetaData.getItems().size(); i++) {
                        // The check flag of each item is recomputed from select_ID, so a reload
                        // marks only the replay the user picked; when select_ID is null no item is
                        // marked.
                        if (reviewBeanMetaData.getItems().get(i).getId().equals(select_ID)) {
                            reviewBeanMetaData.getItems().get(i).setCheck(true);
                        } else {
                            reviewBeanMetaData.getItems().get(i).setCheck(false);
                        }
                        mPagination_dialog.add(reviewBeanMetaData.getItems().get(i));
                    }
                }
                if (mAdapter_dialog == null) return; // preload before the panel exists: the list waits for it
                mAdapter_dialog.notifyDataSetChanged();
                // The page counter is advanced only after a page has been shown in the panel, so
                // the next load-more asks for the following page.
                mPagination_dialog.pageAdd();
                ptr_view_dialog.onRefreshComplete();
                ptr_view_dialog.onLoadingMoreComplete();
                dismissDialog();
            }

            @Override
            protected void onHandleError(ErrorMsg msg) {
                super.onHandleError(msg);
                if (mAdapter_dialog == null) return; // preload before the panel exists
                ptr_view_dialog.onRefreshComplete();
                ptr_view_dialog.onLoadingMoreComplete();
                mAdapter_dialog.notifyDataSetChanged();
                dismissDialog();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The loading dialog is dismissed here as well, because the early returns above
                // skip the other dismiss calls when the panel does not yet exist.
                dismissDialog();
            }
        });

    }

    private void initCommentPop() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.mastershow_comment_layout, null);
        // The popup fills the screen and is focusable, so its edit field can take keyboard input.
        commentPop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView popCloseBtn = v.findViewById(R.id.pop_close_btn);
        TextView popSendBtn = v.findViewById(R.id.pop_send_btn);
        pop_content_edt = v.findViewById(R.id.pop_content_edt);
        popCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) pop_content_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(pop_content_edt.getApplicationWindowToken(), 0);
                }
                commentPop.dismiss();
                pop_content_edt.setText("");
            }
        });

        popSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows a toast and stops; nothing is sent over the socket.
                if (TextUtils.isEmpty(pop_content_edt.getText())) {
                    showToast("评论不能为空!");
                    return;
                }
                HashMap<String, String> paramsMap = new HashMap();
                paramsMap.put("action", "chat");
                paramsMap.put("room_id", roomBean.getId());
                paramsMap.put("msg", pop_content_edt.getText().toString());
                paramsMap.put("nickname", UserUtils.INSTANCE.getNickName());
                // The chat line is only sent over the socket and is not added to the local list
                // here; the list grows only through addMessageToUi and getComments.
                MsgBean msgBean = new MsgBean(KeySignature.appendSign(paramsMap, true));
                SocketUtil.INSTANCE.send(msgBean);
                InputMethodManager imm = (InputMethodManager) pop_content_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(pop_content_edt.getApplicationWindowToken(), 0);
                }
                pop_content_edt.setText("");
                commentPop.dismiss();
            }
        });
        ScrollView middleSc = v.findViewById(R.id.middleSc);
        // Keeps the popup's middle scroll area above the soft keyboard while it is shown.
        controlKeyboardLayout(v, middleSc);
    }

    @Override
    public void onClick(View view) {
        // Every clickable view in initView is routed here by id; the gift popup's own buttons have
        // separate listeners.
        int i = view.getId();
        if (i == R.id.ivSendGift) {
            // Opening the gift popup requires a logged-in user, as checked by isLogin from the
            // base fragment.
            if (isLogin()) {
                showPopWindow();
            }
        } else if (i == R.id.ivShare) {
            MyParams params = new MyParams();
            params.put("platform", "all");
            // Sharing is skipped until the room details have loaded, because the title and share
            // link come from them.
            if (mRoomDetailBean == null) return;
            params.put("title", mRoomDetailBean.getName());
            params.put("ct", "");
            params.put("url", mRoomDetailBean.getShare_dispatch());
            params.put("img", "");
            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> hashMap, Context context) {

                }
            });

        } else if (i == R.id.ivClose) {
            if (getActivity() != null) {
                getActivity().finish();
            }

        } else if (i == R.id.tvSendMessage) {
            if (isLogin()) {
                // Requires login, like the gift button; the popup is centred over the whole
                // content view.
                commentPop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus and the keyboard are requested 100 ms later, after the popup has been
                // shown.
                pop_content_edt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //输入框获取焦点并弹出软键盘
                        pop_content_edt.requestFocus();
                        imm.showSoftInput(pop_content_edt, 0);
                    }
                }, 100);
            }

        } else if (i == R.id.close_btn) {
            llComment.setVisibility(View.GONE);
            hide();
            contentEdt.setText("");

        } else if (i == R.id.send_btn) {
            // The inline bar sends the same signed "chat" map as the popup, then hides the
            // keyboard, clears the field and hides the bar.
            if (TextUtils.isEmpty(contentEdt.getText())) {
                ToastUtils.showShort("评论不能为空!");
                return;
            }
            HashMap<String, String> paramsMap = new HashMap();
            paramsMap.put("action", "chat");
            paramsMap.put("room_id", roomBean.getId());
            paramsMap.put("msg", contentEdt.getText().toString());
            paramsMap.put("nickname", UserUtils.INSTANCE.getNickName());
            MsgBean msgBean = new MsgBean(KeySignature.appendSign(paramsMap, true));
            SocketUtil.INSTANCE.send(msgBean);
            hide();
            contentEdt.setText("");
            llComment.setVisibility(View.GONE);

        } else if (i == R.id.ivBlackLike) {
            FormBody.Builder builder = new FormBody.Builder();
            // Posts a like for the room; only a result code of 0 is followed by a socket request
            // for fresh counters, and errors are ignored.
            HttpFactory.INSTANCE.getService(MasterShowApi.class).addLike(roomBean.getId(), builder.build()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<DataResult>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(DataResult result) {
                    if (result.getCode() == 0) getLikeData();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

        } else if (i == R.id.ivBarrage) {
            isShowMessage = !isShowMessage;
            ivBarrage.setImageDrawable(isShowMessage ? getResources().getDrawable(R.drawable.mastershow_barrage) : getResources().getDrawable(R.drawable.mastershow_unbarrage));
            ptrView.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
            // The send button follows the toggle only when the room allows commenting; otherwise
            // it keeps the visibility getRoomData gave it.
            if (mRoomDetailBean != null && mRoomDetailBean.getIs_comment() != 0) {
                tvSendMessage.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
            }

        } else if (i == R.id.ivHuiKan) {
            showHuiKanDialog();
        } else if (i == R.id.popGoodsList) {//货架
            showGoodsListPopWindow(view);
        }
    }

    private void showPopWindow() {
        // Credit is fetched again on every opening; until the reply arrives the popup shows the
        // earlier text, and the affordability check uses whatever text is there.
        getCredit();
        mChoosePop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
    }

    private void getCredit() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getCredit("total").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CreditBean>(getContext()) {
            @Override
            protected void onHandleSuccess(CreditBean dataResult) {
                if (dataResult == null) return;
                // Scores are shown as text, and the send check in initPopWindow parses this text
                // as an integer.
                tvIntegral.setText(dataResult.getScores());
            }

        });

    }


    private void getGiftData() {

        // Asks for up to 100 gifts of the current page in one request, with "41800" sent as the
        // app id.
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getGifts("41800", giftBeanPagination.page + "", "100").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<MetaData<GiftBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<GiftBean> giftBeanMetaData) {
                // Only the first page replaces the list; any other page would be appended after
                // the existing gifts.
                if (giftBeanPagination.page == 1) {
                    giftBeanPagination.list.clear();
                }
                giftBeanPagination.list.addAll(giftBeanMetaData.getItems());
                giftAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The gift is announced in the room only after the server accepts it, and only after payment
     * succeeds when payment is required. Network errors show a toast.
     */
    private void sendGift() {
        // Taken before giftBean is cleared in onNext, so a later payment callback still knows
        // which gift was sent.
        final GiftBean sentGift = giftBean;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("app_id", "41800");
        builder.add("prize_id", giftBean.getId());//礼物id
        builder.add("obj_id", roomBean.getId());//房间id
        // The receiver is the anchor name stored by getRoomData; the title is read from the
        // on-screen room title.
        builder.add("obj_title", tvTitle.getText().toString());//房间title
        builder.add("obj_user", name);//接受者
        HttpFactory.INSTANCE.getService(MasterShowApi.class).sendGift(builder.build()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<DataResult<GiftPayBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DataResult<GiftPayBean> result) {


                if (result.getCode() == 0) {
                    // The selection is cleared. sendGiftMessage gets the sent gift from sentGift.
                    for (int i = 0; i < giftBeanPagination.list.size(); i++) {
                        giftBeanPagination.list.get(i).setSelect(false);
                        giftAdapter.notifyDataSetChanged();
                    }
                    giftBean = null;
                    // need_pay 1 opens the payment flow and announces the gift only if it reports
                    // success; need_pay 0 announces at once; any other value announces nothing.
                    if (result.getData().getNeed_pay() == 1) {//调用支付
                        Dispatcher.dispatch("native://pay/?act=index&no=" + result.getData().getPay_data(), getContext(), new Dispatcher.OnBackListener() {
                            @Override
                            public void onBack(HashMap<String, Object> params, Context context) {
                                // The response arrives as an Object and is turned into text and
                                // then into an int; a missing or non-numeric value lands in the
                                // catch and no notice is sent.
                                String res = params.get("response") + "";
                                try {
                                    int response = Integer.parseInt(res);
                                    //response为1时支付成功
                                    if (response == 1) {
                                        sendGiftMessage(sentGift);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (result.getData().getNeed_pay() == 0) {
                        sendGiftMessage(sentGift);
                    }


                } else {
                    // Any non-zero code shows the server's message, and the selection stays in
                    // place so the user can try again.
                    ToastUtils.showShort(result.getMessage().toString());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort("礼物赠送失败，请稍后重试");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends a signed "gift" map with the gift title as msg, its image and the sender's nickname,
     * which are the keys the listener's image branch reads to draw a gift line.
     */
    private void sendGiftMessage(GiftBean gift) {
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("action", "gift");
        paramsMap.put("room_id", roomBean.getId());
        paramsMap.put("msg", gift.getTitle());
        paramsMap.put("image", gift.getOriginal_img());
        paramsMap.put("nickname", UserUtils.INSTANCE.getNickName());
        MsgBean msgBean = new MsgBean(KeySignature.appendSign(paramsMap, true));
        SocketUtil.INSTANCE.send(msgBean);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch for the view's normal handling.
        return false;
    }


    private void hide() {
        // Hides the keyboard of the inline edit field if the input method is active.
        InputMethodManager imm = (InputMethodManager) contentEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(contentEdt.getApplicationWindowToken(), 0);
        }
    }

    public void showGoodsListPopWindow(View view) {
        // Shows the goods popup at the bottom of the window that holds the given view.
        goodsListPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void showHuiKanDialog() {
        try {
            // The panel is part of the fragment layout and is wired only once; later calls just
            // reload and show it again.
            if (ll_dialog_main == null) {
                ll_dialog_main = getContentView().findViewById(R.id.ll_dialog_main_port);
                ll_dialog_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the panel background that no child handles hides the panel.
                        ll_dialog_main.setVisibility(View.GONE);
                    }
                });
                tv_title_dialog = getContentView().findViewById(R.id.tv_title_dialog);
                ptr_view_dialog = getContentView().findViewById(R.id.ptr_view_dialog);
                mRecylerView_dialog = ptr_view_dialog.getRefreshableView();
                mAdapter_dialog = new LoadMoreRecycleAdapter(R.layout.mastershow_review_room_item, MasterShowReviewViewHolder.class, mPagination_dialog.list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecylerView_dialog.setLayoutManager(linearLayoutManager);
                mRecylerView_dialog.setAdapter(mAdapter_dialog);

                // Reaching the last row loads the next page, and pulling down reloads from the
                // start.
                ptr_view_dialog.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        viewLoadMore_dialog();
                    }
                });

                ptr_view_dialog.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        viewRefresh_dialog();
                    }
                });
                mAdapter_dialog.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ReviewBean>() {
                    @Override
                    public void onItemClick(EfficientAdapter<ReviewBean> efficientAdapter, View view, ReviewBean reviewBean, int i) {
                        // Tapping the already-checked replay does nothing. Other items are not
                        // unchecked here; the next reload recomputes their flags from select_ID.
                        if (!reviewBean.isCheck()) {
                            ll_dialog_main.setVisibility(View.GONE);
                            select_ID = reviewBean.getId();
                            reviewBean.setCheck(true);
                            // Plays the chosen replay in the same player view, replacing whatever
                            // stream was playing.
                            initVideo(reviewBean.getReplay_stream());
                        }
                    }
                });
                // showDialog is paired with the dismissDialog calls in getReviewData_dialog's
                // callbacks.
                showDialog();
                ll_dialog_main.setVisibility(View.VISIBLE);
                viewRefresh_dialog();

            } else {
                showDialog();
                viewRefresh_dialog();
                ll_dialog_main.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void viewRefresh_dialog() {
        // Resets the paging state first, so the fetch below takes the branch that clears the old
        // list before adding the new items.
        mPagination_dialog.reset();
        getReviewData_dialog(mPagination_dialog.page);
    }

    public void viewLoadMore_dialog() {
        // Once the last page has been seen, reaching the end of the list does nothing.
        if (!mPagination_dialog.end) {
            getReviewData_dialog(mPagination_dialog.page);
        }
    }


    /**
     * 动态监听键盘的弹出和消失
     *
     * @param root        最外层布局，需要调整的布局
     * @param scrollToView 被键盘遮挡的scrollToView参数
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect mNavigationBarRect = new Rect();
                        root.getWindowVisibleDisplayFrame(mNavigationBarRect);
                        // The root view's height is compared with the bottom of the visible window
                        // frame; a gap of more than 100 px is taken to mean the keyboard is open.
                        int mNavigationBarHeight = root.getRootView().getHeight();
                        if (mNavigationBarHeight - mNavigationBarRect.bottom > 100) {
                            int[] loc = new int[2];
                            scrollToView.getLocationInWindow(loc);
                            //获取ScrollToView在窗体的坐标
                            int i = loc[1] + scrollToView.getHeight() - mNavigationBarRect.bottom;
                            root.scrollTo(0, i);
                        } else {
                            //键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    public void getComments() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getComments(roomBean.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<CommentBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<CommentBean> dataResult) {
                // The gift flag is derived from whether an image URL is present, matching how the
                // socket listener tells gift lines from chat lines.
                for (int i = 0; i < dataResult.getItems().size(); i++) {
                    if (TextUtils.isEmpty(dataResult.getItems().get(i).getImageUrl())) {
                        dataResult.getItems().get(i).setSendGift(false);
                    } else {
                        dataResult.getItems().get(i).setSendGift(true);
                    }

                }
                // History is appended without clearing the list, then the list scrolls to its last
                // row.
                commentBeanPagination.list.addAll(dataResult.getItems());
                mesgRecycleAdapter.notifyDataSetChanged();
                mRecylerView.scrollToPosition(mesgRecycleAdapter.getItemCount() - 1);
            }
        });

    }

    /**
     * 获取商品列表数据
     */
    private void getGoodsList() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getGoodsList(roomBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveGoodsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<LiveGoodsBean> dataResult) {
                        // A null or empty reply hides the shelf button and leaves the list as it
                        // was; otherwise the list is replaced with the reply's items.
                        if (dataResult.getItems() != null && dataResult.getItems().size() > 0){
                            goodsList.clear();
                            goodsList.addAll(dataResult.getItems());
                            goodsListAdapter.notifyDataSetChanged();
                        }else{
                            popGoodsList.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //商品列表弹窗初始化
    public void initGoodsPop() {
        //弹窗布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_list_pop_view, null);
        //弹窗的商品列表集
        RecyclerView rvGoodsList = view.findViewById(R.id.rvGoodsList);
        goodsListAdapter = new GoodsListAdapter(getContext(), goodsList);
        goodsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click reads goodsList by position, so it depends on the adapter showing this
                // same list.
                Dispatcher.dispatch(goodsList.get(position).getGoods_url());
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGoodsList.setLayoutManager(linearLayoutManager);
        rvGoodsList.setAdapter(goodsListAdapter);

        //生成PopupWindow
        goodsListPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //空白处 关闭弹窗
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsListPopWindow.dismiss();
            }
        });
    }

    //获取正在讲解的商品
    private void getExplainGood() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getExplainGood(roomBean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<GoodsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult<GoodsBean> dataResult) {
                        try {
                            // A null payload leaves the card as it was, and a null goods id hides
                            // it.
                            if (dataResult.getData() != null) {
                                if (dataResult.getData().getGoods().getGoods_id() != null) {
                                    rlInExplanationGood.setVisibility(View.VISIBLE);
                                    // Glide loads the product image into the round image view; the
                                    // price is shown as the text received.
                                    Glide.with(getContext()).load(dataResult.getData().getGoods().getGoods_img()).into(goodImg);
                                    goodName.setText(dataResult.getData().getGoods().getGoods_name());
                                    goodPrice.setText(dataResult.getData().getGoods().getGoods_price());
                                    // The click listener is replaced on every poll, so it always
                                    // opens the url from the latest reply.
                                    rlInExplanationGood.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Dispatcher.dispatch(dataResult.getData().getGoods().getGoods_url());
                                        }
                                    });
                                } else {
                                    rlInExplanationGood.setVisibility(View.GONE);
                                }
                            }

                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // roomBean is re-read from the arguments on every visibility change, so everything keyed
        // on the room id uses the fragment's own argument.
        roomBean = (RoomBean) getArguments().getSerializable("roomBean");
        if (isVisibleToUser) {
            // Becoming visible reloads the room details, which pick and start the player, and
            // records one view for the room.
            getRoomData();
            addView();
        } else {
            // GSYVideoManager.releaseAllVideos releases every player it manages, not just this
            // page's, and an open replay panel is hidden too.
            GSYVideoManager.releaseAllVideos();
            if (ll_dialog_main != null && ll_dialog_main.getVisibility() == View.VISIBLE) {
                ll_dialog_main.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void loadData() {
        // Hook from the base fragment; it reloads the room details, which also restarts the player
        // through startVideo.
        getRoomData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the product poll, so no fetch runs after the fragment is destroyed.
        goodHandler.removeCallbacks(goodRunnable);
        // Uses the same room id as the registration in onCreate, which removes this page's socket
        // listener.
        SocketUtil.INSTANCE.unregisterListener(roomBean.getId());
    }
}
