/*
 * Plays the recorded replay of a live-shopping room, with its chat, gifts, likes, goods list and a
 * panel of other replays. onCreate reads the room id and orientation from the intent, picks a
 * layout, binds views, opens a socket and starts REST calls for room details, comment history,
 * gifts, goods and the item currently being explained. One second after the socket opens, it sends
 * an auth frame and starts a 10-second timer that asks for fresh counters. Socket replies are
 * parsed into chat lines, gift lines or counter updates, and all three feed the shared comment
 * list or the header labels. onDestroy stops the socket, the timers, the 5-second goods poll and
 * the video players, in one place.
 */
package com.synero.module.mastershow.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.base.Pagination;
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
import com.synero.module.mastershow.bean.RoomDetailBean;
import com.synero.module.mastershow.constant.MasterShowConstant;
import com.synero.module.mastershow.utils.KeySignature;
import com.synero.module.mastershow.viewholder.MasterShowMessageViewHolder;
import com.synero.module.mastershow.viewholder.MasterShowReviewViewHolder;
import com.synero.module.mastershow.widget.LandLayoutVideo;
import com.synero.module.mastershow.widget.YLCircleImageView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Acts as click and touch listener for its own views: one onClick branches on view id, and onTouch
 * handles only the like icon's press effect and request.
 */
public class ReviewStreamShoppingActivity extends BaseWiseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView tvStatus, tvPlay, tvReply, tvLike, tvTitle, tvSendMessage, tvIntegral, tvSendGift;
    private RelativeLayout rlComment, rlTitle;
    private LinearLayout llRely;
    private ImageView ivRely, ivLike, ivClose, ivShare, ivBarrage, ivBlackLike, ivHuiKan, ivSendGift;
    private RecyclerView mRecylerView, giftRecyclerView;

    /**
     * Socket state. All three fields are set in initSocket, and every chat, gift, auth and "now"
     * frame goes through mManager. onDestroy checks mManager for null before disconnecting.
     */
    private ConnectionInfo connectionInfo;
    private OkSocketOptions mOkOptions;
    private IConnectionManager mManager;
    /**
     * Bound to the looper of the thread that builds the activity. It delays auth and timer start
     * by one second and moves Timer ticks back onto that thread; onDestroy removes all its
     * callbacks.
     */
    private Handler handler = new Handler();
    /**
     * direction is "2" for portrait or "1" for landscape. playSetting "1" means autoplay, and
     * onCreate overwrites its default with the intent extra. name holds the anchor name from room
     * details and is sent as obj_user when a gift is sent.
     */
    private String direction, roomId, playSetting = "1", name;
    private LandLayoutVideo landLayoutVideo;
    OrientationUtils orientationUtils;
    private RoomDetailBean mRoomDetailBean;
    private int orientation, status;
    /**
     * Adapter over commentBeanPagination.list itself, so code that appends to that list must also
     * notify this adapter.
     */
    private LoadMoreRecycleAdapter<CommentBean> mesgRecycleAdapter;
    /**
     * Comment history from getComments and live socket messages share this one list, in arrival
     * order.
     */
    private Pagination<CommentBean> commentBeanPagination = new Pagination<>();
    /**
     * Gift catalogue shown in the gift popup. Item selection flags live on these beans.
     */
    private Pagination<GiftBean> giftBeanPagination = new Pagination<>();
    private PullToRefreshRecycleView ptr_view;
    private PopupWindow mChoosePop, commentPop;
    private MasterShowHorizontalGiftAdapter giftAdapter;

    /**
     * Whether the comment list is shown. Room details can turn it off, and the barrage button
     * toggles it.
     */
    private boolean isShowMessage = true;
    private TextView sendBtn;
    private TextView closeBtn;
    private EditText contentEdt;
    private LinearLayout llComment;

    private EditText pop_content_edt;

    /**
     * Gift currently selected in the popup. It is null when nothing is selected and after a
     * successful send.
     */
    private GiftBean giftBean;
    /**
     * Id of the replay the user picked in the replay panel. Reloads of that list mark the matching
     * item as checked.
     */
    private String select_ID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // status defaults to -1 when the extra is absent.
        roomId = getIntent().getStringExtra("roomId");
        status = getIntent().getIntExtra("status", -1);
        // A missing or empty "direction" extra falls back to "2", which is portrait.
        direction = TextUtils.isEmpty(getIntent().getStringExtra("direction")) ? "2" : getIntent().getStringExtra("direction");
        // No default is applied here. If the extra is missing, playSetting becomes null and
        // initVideo will not start playback by itself.
        playSetting = getIntent().getStringExtra("playsetting");
        // Only "1" and "2" choose a layout and a screen orientation.
        if ("2".equals(direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.review_stream_shopping_activity);
            // The portrait window is not resized for the keyboard. The comment popup scrolls
            // itself instead, through controlKeyboardLayout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else if ("1".equals(direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.review_stream_shopping_land_activity);
        }
        initView();
        // A failure while opening the socket is only printed, so the rest of setup still runs.
        try {
            initSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The gift popup is built before any button can open it. Its gift request is answered
        // later on the main thread, once giftAdapter exists.
        initPopWindow();
        addView();
        // The room-detail response sets up the video and also preloads the first page of the
        // replay panel.
        getRoomData();
        // Builds the comment popup a second time, replacing the one made in initView; commentPop
        // and pop_content_edt now refer to this newer popup.
        initCommentPop();
        getGoodsList();
        getExplainGood();
        // 每5秒刷新一次正在讲解的商品
        goodRunnable = new Runnable() {
            @Override
            public void run() {
                goodHandler.postDelayed(this, 5 * 1000);
                getExplainGood();
            }
        };
        goodHandler.postDelayed(goodRunnable, 5 * 1000);

    }

    private void initSocket() {
        // Host and port come from shared config, not from the intent.
        connectionInfo = new ConnectionInfo(ConfigDataUtil.getZhuBoXiuHost(), ConfigDataUtil.getZhuBoXiuPort());
        mOkOptions = new OkSocketOptions
                .Builder()
                .setReconnectionManager(new NoneReconnect())
                .setWritePackageBytes(1024)
                .build();
        mManager = OkSocket.open(connectionInfo).option(mOkOptions);
        mManager.connect();
        // adapter receives connection events and every incoming frame. See onSocketReadResponse
        // for how frames are parsed.
        mManager.registerReceiver(adapter);
        // Auth is sent after a fixed one-second delay, not after a connect-success callback. A
        // connection that takes longer to open may not be ready for this frame.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                authSocket();
            }
        }, 1000);
        // The counter poll also starts one second after the socket is opened.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTimer();
            }
        }, 1000);
    }

    /**
     * Created in initTimer and cancelled in onDestroy.
     */
    private Timer timer;
    private Task task;

    private void initTimer() {
        timer = new Timer();
        task = new Task();
        // First tick after 1 s, then one every 10 s. Each tick asks the socket for the current
        // views, likes and comments.
        timer.schedule(task, 1000, 10000);
    }

    /**
     * Sends the auth frame that binds this socket to the room. Like "now", it is signed with
     * appendSign(map, false), while chat and gift frames pass true.
     */
    private void authSocket() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "auth");
        map.put("room_id", roomId);
        MsgBean sendData = new MsgBean(KeySignature.appendSign(map, false));
        mManager.send(sendData);
    }

    /**
     * Binds views, sets up the message list and wires listeners. The like icon gets a touch
     * listener rather than a click listener, so its press effect and request come from onTouch.
     */
    private void initView() {
        rlComment = (RelativeLayout) findViewById(R.id.rlComment);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        landLayoutVideo = (LandLayoutVideo) findViewById(R.id.landLayoutVideo);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvPlay = (TextView) findViewById(R.id.tvPlay);//播放量
        llRely = (LinearLayout) findViewById(R.id.llRely);
        ivRely = (ImageView) findViewById(R.id.ivRely);
        tvReply = (TextView) findViewById(R.id.tvReply);//评论数量
        ivLike = (ImageView) findViewById(R.id.ivLike);
        tvLike = (TextView) findViewById(R.id.tvLike);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        mRecylerView = ptr_view.getRefreshableView();
        // The adapter reads commentBeanPagination.list directly, so list changes appear once the
        // adapter is notified.
        mesgRecycleAdapter = new LoadMoreRecycleAdapter<CommentBean>(R.layout.mastershow_message_item, MasterShowMessageViewHolder.class, commentBeanPagination.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Items fill from the top. The latest message is brought into view by scrollToBottom
        // instead.
        linearLayoutManager.setStackFromEnd(false);
        mRecylerView.setLayoutManager(linearLayoutManager);
        mRecylerView.setAdapter(mesgRecycleAdapter);
        // Pull-to-refresh is off because history is fetched once and live messages arrive over the
        // socket.
        ptr_view.setPullToRefreshEnabled(false);
        tvSendMessage = findViewById(R.id.tvSendMessage);//发送消息
        ivShare = findViewById(R.id.ivShare);//分享
        ivBarrage = findViewById(R.id.ivBarrage);//弹幕
        ivBlackLike = findViewById(R.id.ivBlackLike);//点赞
        ivSendGift = findViewById(R.id.ivSendGift);//礼物
        ivHuiKan = findViewById(R.id.ivHuiKan);//回看
        llComment = findViewById(R.id.llComment);
        sendBtn = findViewById(R.id.send_btn);
        closeBtn = findViewById(R.id.close_btn);
        contentEdt = findViewById(R.id.content_edt);

        // This button opens the goods popup, which exists only after getGoodsList has succeeded.
        popGoodsList = findViewById(R.id.popGoodsList);
        popGoodsList.setOnClickListener(this);

        ivSendGift.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivHuiKan.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        ivBlackLike.setOnTouchListener(this);
        ivBarrage.setOnClickListener(this);

        rlInExplanationGood = (RelativeLayout) findViewById(R.id.rlInExplanationGood);
        goodImg = (YLCircleImageView) findViewById(R.id.goodImg);
        goodName = (TextView) findViewById(R.id.goodName);
        goodPrice = (TextView) findViewById(R.id.goodPrice);

        // Comment history is requested here, before onCreate opens the socket.
        getComments();
        initCommentPop();
    }

    /**
     * Fetches stored comments for the room and appends them to the shared message list. An item
     * counts as a gift line exactly when it carries a non-empty image URL. For example, an item
     * with imageUrl "" or null gets sendGift false. The list is appended to, not cleared, and then
     * scrolled to its last item.
     */
    public void getComments() {
        java.lang.Object service = HttpFactory.INSTANCE.getService(MasterShowApi.class);
        ((MasterShowApi) service).getComments(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MetaData<CommentBean>>(getContext()) {
            @Override
            protected void onHandleSuccess(MetaData<CommentBean> commentBeanMetaData) {
                for (int i = 0; i < commentBeanMetaData.getItems().size(); i++) {
                    if (TextUtils.isEmpty(commentBeanMetaData.getItems().get(i).getImageUrl())) {
                        commentBeanMetaData.getItems().get(i).setSendGift(false);
                    } else {
                        commentBeanMetaData.getItems().get(i).setSendGift(true);
                    }
                }
                // Any socket messages that arrived before this response are already in the list,
                // so they stay above the history.
                commentBeanPagination.list.addAll(commentBeanMetaData.getItems());
                mesgRecycleAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
    }

    /**
     * Loads room details once. It fills the title and the three counters, stores the anchor name,
     * applies the room's comment settings, starts the replay video and preloads the replay list.
     */
    private void getRoomData() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getRoomDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RoomDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(RoomDetailBean roomDetailBean) {
                        // Kept for sharing and for the barrage toggle, which reads is_comment from
                        // it.
                        mRoomDetailBean = roomDetailBean;
                        tvTitle.setText(roomDetailBean.getName());
                        tvPlay.setText("" + roomDetailBean.getViews());
                        tvLike.setText("" + roomDetailBean.getUps());
                        tvReply.setText("" + roomDetailBean.getComments());
                        name = roomDetailBean.getAnchor_name();
                        // INVISIBLE keeps the send button's space in the layout, unlike GONE.
                        if (roomDetailBean.getIs_comment() != 1) {
                            tvSendMessage.setVisibility(View.INVISIBLE);
                        } else {
                            tvSendMessage.setVisibility(View.VISIBLE);
                        }
                        //判断是否显示评论列表
                        if (roomDetailBean.getShow_comment() != 1) {
                            isShowMessage = false;
                            ivBarrage.setImageDrawable(isShowMessage ? getResources().getDrawable(R.drawable.mastershow_barrage) : getResources().getDrawable(R.drawable.mastershow_unbarrage));
                            ptr_view.setVisibility(View.GONE);
                        }
                        try{
                            // This return leaves onHandleSuccess, so a replay with no stream also
                            // skips the replay-list preload below. If getReplay() itself is null,
                            // the exception is caught and the preload still runs.
                            if(roomDetailBean.getReplay().getReplay_stream() == null) return;
                            initVideo(roomDetailBean.getDefault_image(), roomDetailBean.getReplay().getReplay_stream());
                        }catch (Exception e){
                            e.printStackTrace();
                        }



                        // Preloads the replay panel's list before the panel exists.
                        // getReviewData_dialog handles the missing adapter.
                        getReviewData_dialog(mPagination_dialog.page);
                    }
                });
    }


    /**
     * Builds the gift popup once. Its list and selection state live in giftBeanPagination and
     * giftBean, and sending is guarded by the selection and the shown credit balance.
     */
    private void initPopWindow() {
        // Called before giftAdapter is assigned below. This works because the response is
        // delivered later on the main thread, after this method has returned.
        getGiftData();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mastershow_gift_popwindow, null);
        // The popup is focusable, so it takes key focus while shown.
        mChoosePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        giftRecyclerView = view.findViewById(R.id.giftRecyclerView);
        tvIntegral = view.findViewById(R.id.tvIntegral);
        tvSendGift = view.findViewById(R.id.tvSendGift);
        TextView tvName = view.findViewById(R.id.tvName);
        // The balance label uses the configured credit name.
        tvName.setText("我的" + MasterShowConstant.MasterShowCreditName);
        giftAdapter = new MasterShowHorizontalGiftAdapter(getContext(), giftBeanPagination.list);
        // Portrait shows the gifts as a two-row horizontal grid; landscape shows a single
        // horizontal row.
        if ("2".equals(direction)) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayout.HORIZONTAL);
            giftRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            giftRecyclerView.setLayoutManager(linearLayoutManager);
        }

        giftRecyclerView.setAdapter(giftAdapter);
        giftAdapter.setmOnItemClickListener(new MasterShowHorizontalGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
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
                    // Without a selection, a toast is shown and nothing is sent.
                    if (giftBean == null) {
                        showToast("未选择赠送礼物");
                        return;
                    }
                    // Compares price with the balance text. For example, price "50" against
                    // balance "30" shows the toast, and against "80" it sends. If either string is
                    // not a number, the exception is caught and the tap does nothing.
                    if (Integer.parseInt(giftBean.getCredit_price()) > Integer.parseInt(tvIntegral.getText().toString())) {
                        showToast("您的" + MasterShowConstant.MasterShowCreditName + "不够");
                        return;
                    }
                    sendGift();
                    // The popup closes before the server answers. The outcome is shown later by a
                    // toast or by the pay page.
                    mChoosePop.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the full-screen comment popup used in portrait. Send validates the text, signs a
     * "chat" frame and writes it to the socket. Close and send both hide the keyboard and clear
     * the field.
     */
    private void initCommentPop() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mastershow_comment_layout, null);
        commentPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView close_btn = view.findViewById(R.id.pop_close_btn);
        TextView send_btn = view.findViewById(R.id.pop_send_btn);
        pop_content_edt = view.findViewById(R.id.pop_content_edt);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismissing so it does not stay open over the
                // activity.
                InputMethodManager inputMethodManager = (InputMethodManager) pop_content_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(pop_content_edt.getApplicationWindowToken(), 0);
                }
                commentPop.dismiss();
                pop_content_edt.setText("");
            }
        });
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length field is rejected. Text made only of spaces is still sent.
                if (TextUtils.isEmpty(pop_content_edt.getText())) {
                    showToast("评论不能为空!");
                    return;
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("action", "chat");
                map.put("room_id", roomId);
                map.put("msg", pop_content_edt.getText().toString());
                map.put("nickname", UserUtils.INSTANCE.getNickName());
                // The comment is sent only over the socket. It appears in the list when the server
                // echoes it back as a "msg" frame.
                MsgBean sendData = new MsgBean(KeySignature.appendSign(map, true));
                mManager.send(sendData);
                InputMethodManager inputMethodManager = (InputMethodManager) pop_content_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(pop_content_edt.getApplicationWindowToken(), 0);
                }
                pop_content_edt.setText("");
                commentPop.dismiss();
            }
        });
        // The window uses ADJUST_NOTHING in portrait, so this scroll logic is what keeps the input
        // area above the keyboard.
        ScrollView scrollView = view.findViewById(R.id.middleSc);
        controlKeyboardLayout(view, scrollView);


    }

    /**
     * The balance request and the popup start together. The balance label updates whenever the
     * response arrives, and until then it shows its previous text.
     */
    private void showPopWindow() {
        getCredit();
        mChoosePop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Requests one page of up to 100 gifts. The list is cleared first only when the pagination is
     * on page 1. Because subscribeOn applies to the source wherever it sits in the chain, the
     * request runs on io and the result still arrives on the main thread.
     */
    private void getGiftData() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getGifts("41800", giftBeanPagination.page + "", "100")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<GiftBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<GiftBean> giftBeanMetaData) {
                        if (giftBeanPagination.page == 1) {
                            giftBeanPagination.list.clear();
                        }
                        giftBeanPagination.list.addAll(giftBeanMetaData.getItems());
                        giftAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Asks the server to send the selected gift. If payment is needed, it opens the pay page and
     * announces the gift in chat only after a successful pay result; otherwise it announces the
     * gift at once. Callers must make sure giftBean is non-null, as the send button does.
     */
    private void sendGift() {
        // Captured now because onNext clears giftBean before the pay page returns.
        final GiftBean sentGift = giftBean;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("app_id", "41800");
        builder.add("prize_id", giftBean.getId());
        builder.add("obj_id", roomId);
        builder.add("obj_title", tvTitle.getText().toString());
        builder.add("obj_user", name);
        HttpFactory.INSTANCE.getService(MasterShowApi.class).sendGift(builder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DataResult<GiftPayBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult<GiftPayBean> giftPayBeanDataResult) {
                        // A non-zero code shows the server message and leaves the selection as it
                        // was.
                        if (giftPayBeanDataResult.getCode() != 0) {
                            showToast(giftPayBeanDataResult.getMessage().toString());
                            return;
                        }
                        // The selection is cleared. The sent gift is kept in sentGift, because
                        // the gift chat message needs it after the pay page returns.
                        for (int i = 0; i < giftBeanPagination.list.size(); i++) {
                            giftBeanPagination.list.get(i).setSelect(false);
                            giftAdapter.notifyDataSetChanged();
                        }
                        giftBean = null;
                        // need_pay 1 opens the pay page. Only a returned "response" that parses to
                        // 1 posts the gift message. A missing response becomes the string "null",
                        // fails to parse and is ignored.
                        if (giftPayBeanDataResult.getData().getNeed_pay() == 1) {
                            Dispatcher.dispatch("native://pay/?act=index&no=" + giftPayBeanDataResult.getData().getPay_data(), getContext(), new Dispatcher.OnBackListener() {
                                @Override
                                public void onBack(HashMap<String, Object> params, Context context) {
                                    String result = params.get("response") + "";
                                    try {
                                        if (Integer.parseInt(result) == 1) {
                                            sendGiftMessage(sentGift);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (giftPayBeanDataResult.getData().getNeed_pay() == 0) {
                            sendGiftMessage(sentGift);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures only show a toast. The selection is kept,
                        // because onNext did not run.
                        showToast("礼物赠送失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sends a signed "gift" frame built from giftBean's title and image. It reads giftBean, so
     * giftBean must be set when this is called.
     */
    private void sendGiftMessage() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "gift");
        map.put("room_id", roomId);
        map.put("msg", giftBean.getTitle());
        map.put("image", giftBean.getOriginal_img());
        map.put("nickname", UserUtils.INSTANCE.getNickName());
        MsgBean sendData = new MsgBean(KeySignature.appendSign(map, true));
        mManager.send(sendData);
    }

    /**
     * Temporarily sets giftBean to the given gift, sends it and then clears it. After the call
     * giftBean is null, whatever was selected before.
     */
    private void sendGiftMessage(GiftBean gift) {
        giftBean = gift;
        sendGiftMessage();
        giftBean = null;
    }

    /**
     * Fetches the user's total credit into the popup's balance label. A null result leaves the
     * label unchanged.
     */
    private void getCredit() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getCredit("total")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditBean creditBeanMetaData) {
                        if (creditBeanMetaData == null) return;
                        tvIntegral.setText(creditBeanMetaData.getScores());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The gift popup opens only when isLogin() returns true.
        if (id == R.id.ivSendGift) {
            if (isLogin()) {
                showPopWindow();
            }
        } else if (id == R.id.ivShare) {
            // Sharing needs room details, so taps before they load do nothing.
            if (mRoomDetailBean == null) return;
            MyParams params = new MyParams();
            params.put("platform", "all");
            params.put("title", mRoomDetailBean.getName());
            params.put("ct", "");
            params.put("url", mRoomDetailBean.getShare_dispatch());
            params.put("img", mRoomDetailBean.getDefault_image());
            // The share request is encoded as a dispatcher URL. Its callback does nothing with the
            // result.
            String dispatch = "native://share/?act=share" + Util.appendParams(params);
            Dispatcher.dispatch(dispatch, getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> params, Context context) {

                }
            });
        } else if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.tvSendMessage) {
            if (isLogin()) {
                // Portrait uses the full-screen comment popup, and landscape shows the inline
                // comment bar.
                if ("2".equals(direction)) {
                    commentPop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The 100 ms delay gives the popup time to be attached before focus is
                    // requested and the keyboard is shown.
                    pop_content_edt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop_content_edt.requestFocus();
                            inputMethodManager.showSoftInput(pop_content_edt, 0);
                        }
                    }, 100);
                } else {
                    llComment.setVisibility(View.VISIBLE);
                    showKeyboard();
                }
            }
        } else if (id == R.id.close_btn) {
            // Closing the inline bar hides the keyboard and drops the typed text.
            llComment.setVisibility(View.GONE);
            hide();
            contentEdt.setText("");
        } else if (id == R.id.send_btn) {
            // Same rule as the popup: only empty text is rejected.
            if (TextUtils.isEmpty(contentEdt.getText())) {
                showToast("评论不能为空!");
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("action", "chat");
            map.put("room_id", roomId);
            map.put("msg", contentEdt.getText().toString());
            map.put("nickname", UserUtils.INSTANCE.getNickName());
            // Like the popup, the inline bar only writes a signed "chat" frame. The list updates
            // from the server's echo.
            MsgBean sendData = new MsgBean(KeySignature.appendSign(map, true));
            mManager.send(sendData);
            hide();
            contentEdt.setText("");
            llComment.setVisibility(View.GONE);
        } else if (id == R.id.ivBlackLike) {
            FormBody.Builder builder = new FormBody.Builder();
            HttpFactory.INSTANCE.getService(MasterShowApi.class).addLike(roomId, builder.build())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<DataResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DataResult dataResult) {
                            if (dataResult.getCode() == 0) {
                                getLikeData();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (id == R.id.ivBarrage) {
            // Toggles the comment list and the send button together. GONE frees their space; in a
            // room without comments the send button stays hidden.
            isShowMessage = !isShowMessage;
            ivBarrage.setImageDrawable(isShowMessage ? getResources().getDrawable(R.drawable.mastershow_barrage) : getResources().getDrawable(R.drawable.mastershow_unbarrage));
            ptr_view.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
            // Worked cases: with the list hidden the button is GONE. With the list shown, a loaded
            // room whose is_comment is not 1 gives INVISIBLE, and anything else, including details
            // not loaded yet, gives VISIBLE.
            tvSendMessage.setVisibility(!isShowMessage ? View.GONE : (mRoomDetailBean != null && mRoomDetailBean.getIs_comment() != 1) ? View.INVISIBLE : View.VISIBLE);
        } else if (id == R.id.ivHuiKan) {
            // Opens the replay panel.
            showHuiKanDialog();
        } else if (id == R.id.popGoodsList) {
            // The goods popup is anchored to this button.
            showGoodsListPopWindow(v);
        }
    }

    /**
     * "Currently explained" goods card. getExplainGood shows, fills or hides it every 5 seconds.
     */
    private RelativeLayout rlInExplanationGood;
    private YLCircleImageView goodImg;
    private TextView goodName;
    private TextView goodPrice;
    private PopupWindow goodsListPopWindow;
    /**
     * Set by getGoodsList. Item taps in the goods popup index into this list.
     */
    private List<LiveGoodsBean> goodsList;
    /**
     * Kept apart from handler. Only goodRunnable is posted here, and onDestroy removes it.
     */
    private Handler goodHandler = new Handler();
    private ImageView popGoodsList;
    private Runnable goodRunnable;

    /**
     * Builds the goods popup over goodsList. Tapping an item dispatches that goods URL, and
     * tapping the popup's root view dismisses it. Each successful goods fetch builds a new popup.
     */
    public void initGoodsPop() {
        View goodsListView = LayoutInflater.from(getContext()).inflate(R.layout.goods_list_pop_view, null);
        RecyclerView rvGoodsList = (RecyclerView) goodsListView.findViewById(R.id.rvGoodsList);

        GoodsListAdapter goodsAdapter = new GoodsListAdapter(getContext(), goodsList);
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Dispatcher.dispatch(goodsList.get(position).getGoods_url());
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGoodsList.setLayoutManager(linearLayoutManager);
        rvGoodsList.setAdapter(goodsAdapter);
        goodsListPopWindow = new PopupWindow(goodsListView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        goodsListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsListPopWindow.dismiss();
            }
        });

    }

    public void showGoodsListPopWindow(View view) {
        // Before the goods list has loaded there is no popup, so the tap does nothing.
        if (goodsListPopWindow == null) return;
        goodsListPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showReviewList(View view) {
        reviewListPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    private LinearLayout ll_dialog_main;
    private RecyclerView mRecylerView_dialog;
    private PullToRefreshRecycleView ptr_view_dialog;
    private LoadMoreRecycleAdapter<ReviewBean> mAdapter_dialog;
    private Pagination<ReviewBean> mPagination_dialog = new Pagination<>();
    private TextView tv_title_dialog;
    private PopupWindow reviewListPopWindow;

    /**
     * Opens the replay panel that is embedded in the layout. On the first call it looks up the
     * panel for the current orientation, wires its list, paging and item taps, and then shows it.
     * Later calls reuse those views. Each opening shows the progress dialog and reloads the list
     * starting from a reset pagination.
     */
    private void showHuiKanDialog() {
        try {

            if (ll_dialog_main == null) {
                if ("2".equals(direction)) {
                    ll_dialog_main = (LinearLayout) getContentView().findViewById(R.id.ll_dialog_main_port);
                } else {
                    ll_dialog_main = (LinearLayout) getContentView().findViewById(R.id.ll_dialog_main_land);
                }
                // Tapping the panel's root view hides it.
                ll_dialog_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_dialog_main.setVisibility(View.GONE);
                    }
                });
                tv_title_dialog = (TextView) getContentView().findViewById(R.id.tv_title_dialog);

                ptr_view_dialog = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view_dialog);
                mRecylerView_dialog = ptr_view_dialog.getRefreshableView();

                // The adapter reads mPagination_dialog.list, which may already hold items
                // preloaded by getRoomData.
                mAdapter_dialog = new LoadMoreRecycleAdapter<>(R.layout.mastershow_review_room_item, MasterShowReviewViewHolder.class, mPagination_dialog.list);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecylerView_dialog.setLayoutManager(linearLayoutManager);
                mRecylerView_dialog.setAdapter(mAdapter_dialog);
                // Reaching the last item loads the next page, and pulling down reloads from the
                // start.
                ptr_view_dialog.setOnLastItemVisibleListener(() -> viewLoadMore_dialog());
                ptr_view_dialog.setOnRefreshListener(() -> viewRefresh_dialog());


                //点击回看条目，切换播放
                mAdapter_dialog.setOnItemClickListener((adapter, view, item, position) -> {
                    // Tapping the replay that is already checked does nothing. Other items keep
                    // their flags until the next reload, which rebuilds them from select_ID so
                    // only the chosen one is checked.
                    if (!item.isCheck()) {
                        ll_dialog_main.setVisibility(View.GONE);
                        select_ID = item.getId();
                        item.setCheck(true);
                        // An empty thumbnail URL is passed, so only the new stream matters here.
                        initVideo("", item.getReplay_stream());
                    }
                });
                // The progress dialog is closed by dismissDialog in the response callbacks.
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

    /**
     * Loads one page of 15 replays for the room. The request always uses mPagination_dialog.page;
     * the page argument only decides whether the list is cleared first. On success the items are
     * appended with their check flags set, the page counter moves forward, and the refresh and
     * load-more spinners stop.
     */
    private void getReviewData_dialog(int page) {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getRoomReview(mPagination_dialog.page + "", "15", "" + roomId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<ReviewBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ReviewBean> response) {
                        if (page == 1) {
                            mPagination_dialog.list.clear();
                        }
                        // Marks the end when the server's current page has reached its page count.
                        // For example, current 3 of 3 calls end(), and load-more then stops
                        // requesting.
                        if (response.get_meta().current_page >= response.get_meta().page_count) {
                            mPagination_dialog.end();
                        }
                        if (response.getItems() != null) {
                            for (int i = 0; i < response.getItems().size(); i++) {
                                // On the first load select_ID is null, so every item is marked
                                // unchecked.
                                if (response.getItems().get(i).getId().equals(select_ID)) {
                                    response.getItems().get(i).setCheck(true);
                                } else {
                                    response.getItems().get(i).setCheck(false);
                                }
                                mPagination_dialog.add(response.getItems().get(i));
                            }
                        }
                        if (mAdapter_dialog == null) return; // preload before the panel exists: the list waits for it
                        mAdapter_dialog.notifyDataSetChanged();
                        // Reached only when the panel's adapter exists, so a preload leaves the
                        // page counter where it was.
                        mPagination_dialog.pageAdd();
                        ptr_view_dialog.onRefreshComplete();
                        ptr_view_dialog.onLoadingMoreComplete();
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        // An error before the panel is built has no spinners to stop.
                        if (ptr_view_dialog == null) return;
                        ptr_view_dialog.onRefreshComplete();
                        ptr_view_dialog.onLoadingMoreComplete();
                        mAdapter_dialog.notifyDataSetChanged();
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Also closes the progress dialog when the stream completes, whichever way
                        // it ended.
                        super.onComplete();
                        dismissDialog();
                    }
                });
    }

    /**
     * Resets the pagination and requests the page that reset() leaves. That request clears the
     * list only if this is page 1.
     */
    public void viewRefresh_dialog() {
        mPagination_dialog.reset();
        getReviewData_dialog(mPagination_dialog.page);
    }

    /**
     * Load-more is skipped once the end flag is set.
     */
    public void viewLoadMore_dialog() {
        if (!mPagination_dialog.end) {
            getReviewData_dialog(mPagination_dialog.page);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        event.getAction();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:  //手指按下
                if (id == R.id.ivBlackLike) {
                    ivBlackLike.setScaleX(0.7f);
                    ivBlackLike.setScaleY(0.7f);
                }
                break;
            case MotionEvent.ACTION_UP:  //手指放开
                if (id == R.id.ivBlackLike) {
                    ivBlackLike.setScaleX(1.0f);
                    ivBlackLike.setScaleY(1.0f);
                    FormBody.Builder builder = new FormBody.Builder();
                    HttpFactory.INSTANCE.getService(MasterShowApi.class).addLike(roomId, builder.build())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Observer<DataResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(DataResult dataResult) {
                                    // After a successful like, the counters are refreshed through
                                    // the socket's "now" reply, not from this response.
                                    if (dataResult.getCode() == 0) {
                                        getLikeData();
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
                break;
        }
        return true;
    }


    /**
     * Hides the keyboard opened for the inline comment field.
     */
    private void hide() {
        InputMethodManager inputMethodManager = (InputMethodManager) contentEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(contentEdt.getApplicationWindowToken(), 0);
        }
    }

    /**
     * The 100 ms delay lets the inline bar, just made visible, lay out before its field takes
     * focus.
     */
    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        contentEdt.postDelayed(new Runnable() {
            public void run() {
                contentEdt.requestFocus();
                inputMethodManager.showSoftInput(contentEdt, 0);
            }
        }, 100);
    }

    /**
     * Asks the socket for the room's current counters. The reply, with views, ups and comments, is
     * handled by the "views" branch of onSocketReadResponse. It is called on each timer tick and
     * after each like.
     */
    private void getLikeData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "now");
        map.put("room_id", roomId);
        MsgBean sendData = new MsgBean(KeySignature.appendSign(map, false));
        mManager.send(sendData);
    }

    /**
     * Records one view of the room. The response and any error are ignored.
     */
    private void addView() {
        FormBody.Builder builder = new FormBody.Builder();
        HttpFactory.INSTANCE.getService(MasterShowApi.class).addView(roomId, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult dataResult) {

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
     * Adds one live message at the end of the shared list, notifies only that inserted position
     * and scrolls to it.
     */
    private void addMessageToUi(CommentBean messageBean) {
        commentBeanPagination.list.add(messageBean);
        mesgRecycleAdapter.notifyItemInserted(commentBeanPagination.list.size() - 1);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Scrolls to the adapter's last item.
        mRecylerView.scrollToPosition(mesgRecycleAdapter.getItemCount() - 1);
    }

    /**
     * Puts the socket's counter strings into the labels as they arrived, without formatting.
     */
    private void refreshLikeData(String views, String ups, String comments) {
        tvPlay.setText(views);
        tvLike.setText(ups);
        tvReply.setText(comments);
    }


    /**
     * Handles socket events. An abnormal disconnect triggers a reconnect and re-auth, and each
     * incoming frame becomes a chat line, a gift line or a counter update.
     */
    private SocketActionAdapter adapter = new SocketActionAdapter() {
        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            // Reconnects only when an exception comes with the disconnect. A disconnect without
            // one is left alone.
            if (e != null) {
                mManager.connect();
                // As in initSocket, auth waits a fixed second after connect() rather than a
                // success callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        authSocket();
                    }
                }, 1000);
            }
        }

        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            Log.e("Success", "ConnectionSuccess");
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            // The body is decoded as UTF-8. It is expected to be a JSON object whose "data" field
            // is itself a JSON string, which is parsed a second time below.
            String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            Log.e("onSocketReadResponse", str);
            try {
                JSONObject object = new JSONObject(str);
                String msg = object.getString("data");
                JSONObject media_data = new JSONObject(msg);
                // Checks run in this order: "msg" without "image" is chat, "views" is counters,
                // and "image" is a gift. For example, {"msg":"hi","nickname":"a"} adds a chat
                // line, while {"msg":"x","image":"y","nickname":"b"} adds a gift line.
                if (media_data.has("msg") && !media_data.has("image")) {
                    String content = media_data.getString("msg");
                    Log.e("MasterShowLiveActivity", content);
                    CommentBean messageBean = new CommentBean();
                    messageBean.setContent(content);
                    messageBean.setNick_name(media_data.getString("nickname"));
                    addMessageToUi(messageBean);
                } else if (media_data.has("views")) {
                    Log.e("MasterShowLiveActivity", media_data.toString());
                    // All three counter keys must be present. A missing key throws, the exception
                    // is caught, and the frame is dropped.
                    refreshLikeData(media_data.getString("views"), media_data.getString("ups"), media_data.getString("comments"));
                } else if (media_data.has("image")) {
                    CommentBean messageBean = new CommentBean();
                    messageBean.setSendGift(true);
                    messageBean.setNick_name(media_data.getString("nickname"));
                    messageBean.setContent(media_data.getString("msg"));
                    messageBean.setImageUrl(media_data.getString("image"));
                    addMessageToUi(messageBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
            super.onSocketWriteResponse(context, info, action, data);
            // Only logs what was written.
            String str = new String(data.parse(), Charset.forName("utf-8"));
            Log.e("onSocketWriteResponse", str);
        }

        @Override
        public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable pulseData) {

        }
    };

    /**
     * Runs on the Timer's own thread and posts each tick to handler, so the "now" frame is sent
     * from the handler's thread.
     */
    public class Task extends TimerTask {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getLikeData();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int visibility = llComment.getVisibility();
            if (visibility == View.VISIBLE) {
                llComment.setVisibility(View.GONE);
                contentEdt.setText("");
                return true;
            }
            if (ll_dialog_main != null && ll_dialog_main.getVisibility() == View.VISIBLE) {
                ll_dialog_main.setVisibility(View.GONE);
                return true;
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param root         最外层View
     * @param scrollToView 被键盘遮挡的View
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Re-checks on every layout pass of the popup. For example, a root 1920 px tall whose
        // visible frame ends at 1200 has 720 px hidden, which is over 100, so the keyboard counts
        // as open. If middleSc sits at y 1500 with height 200, the root scrolls by 1500 + 200 -
        // 1200 = 500 px.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // 若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    // 获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    // 计算root滚动高度，使scrollToView在可见区域的底部
                    int srollHeight = location[1] + scrollToView.getHeight() - rect.bottom;
                    root.scrollTo(0, srollHeight);
                } else {
                    // 键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Loads the room's goods. On a non-null item list it replaces goodsList and builds a new goods
     * popup.
     */
    private void getGoodsList() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getGoodsList(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveGoodsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<LiveGoodsBean> liveGoodsBeanMetaData) {
                        if (liveGoodsBeanMetaData.getItems() != null) {
                            goodsList = liveGoodsBeanMetaData.getItems();
                            initGoodsPop();
                        }
                    }
                });
    }


    /**
     * Polled every 5 seconds. When the result names goods with an id, the card is shown, filled
     * and pointed at that goods URL. When the id is null the card is hidden. When data is null the
     * card is left as it was, and errors are ignored.
     */
    private void getExplainGood() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getExplainGood(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<GoodsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult<GoodsBean> goodsBeanDataResult) {
                        if (goodsBeanDataResult.getData() != null) {
                            if (goodsBeanDataResult.getData().getGoods().getGoods_id() != null) {
                                rlInExplanationGood.setVisibility(View.VISIBLE);
                                // Loading with the activity ties the image request to this
                                // activity's lifecycle.
                                Glide.with(ReviewStreamShoppingActivity.this).load(goodsBeanDataResult.getData().getGoods().getGoods_img()).into(goodImg);
                                goodName.setText(goodsBeanDataResult.getData().getGoods().getGoods_name());
                                goodPrice.setText(goodsBeanDataResult.getData().getGoods().getGoods_price());
                                // The listener is replaced on each poll, so a tap opens the URL
                                // from the latest result.
                                rlInExplanationGood.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Dispatcher.dispatch(goodsBeanDataResult.getData().getGoods().getGoods_url());
                                    }
                                });
                            } else {
                                rlInExplanationGood.setVisibility(View.GONE);
                            }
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
    protected void onDestroy() {
        super.onDestroy();
        if (mManager != null) {
            mManager.disconnect();
            mManager.unRegisterReceiver(adapter);
        }
        handler.removeCallbacksAndMessages(null);
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        goodHandler.removeCallbacks(goodRunnable);
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41800?act=detail&id=" + roomId);
    }

    @Override
    public void onPause() {
        super.onPause();
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                "" + unique_id,
                "41800",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "" + roomId, "" + roomId, "", "", "", "", ""))));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();

    }

    /*
    视频播放
     */
    private void initVideo(String imgUrl, String playUrl) {
        /*
         * 横屏
         * */
        orientationUtils = new OrientationUtils(getActivity(), landLayoutVideo);
        // Each call makes a new OrientationUtils and rebuilds the player options on the same view.
        // It is used both for the room's first replay and for replays picked in the panel. Auto
        // rotation stays off.
        orientationUtils.setEnable(false);
        /*
         * loading 和缩略图
         *
         * */
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the thumbnail with Glide. The frame option asks for the frame at 1,000,000
        // microseconds, one second in, when the URL is a video. A default drawable is used while
        // loading and on error.
        Glide.with(getContext().getApplicationContext()).setDefaultRequestOptions(
                new RequestOptions()
                        .frame(1000000)
                        .centerCrop()
                        .error(R.drawable.m_default_4b3)
                        .placeholder(R.drawable.m_default_4b3))
                .load(imgUrl)
                .into(imageView);
        /*
         * 功能
         *
         * */
        landLayoutVideo.setThumbImageView(imageView);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures, auto rotation and caching while playing are off, and a full-screen lock
        // is allowed.
        gsyVideoOption.setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(playUrl)
                .setCacheWithPlay(false)
                .setVideoTitle("")
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Keeps rotation disabled once the stream is ready.
                        orientationUtils.setEnable(false);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {
                        super.onClickStartError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            // Returns to portrait when full screen is left.
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    // Locking the player turns rotation off, and unlocking turns it back on.
                    orientationUtils.setEnable(!lock);
                }
            }
        }).setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
            }
        }).build(landLayoutVideo);
        // The full-screen button is hidden. Its listener only runs if the button is shown again.
        landLayoutVideo.getFullscreenButton().setVisibility(View.GONE);
        landLayoutVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                landLayoutVideo.startWindowFullscreen(getActivity(), true, true);
            }
        });
        landLayoutVideo.setLayoutBottomVisibility(true);
        // Autoplay only when playSetting is "1". A null or other value waits for the user to press
        // play.
        if ("1".equals(playSetting))
            landLayoutVideo.startPlayLogic();
    }
}
