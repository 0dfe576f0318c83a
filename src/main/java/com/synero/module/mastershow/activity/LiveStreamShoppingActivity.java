/*
 * Runs a live shopping room: it reads the room id and screen direction from the intent, picks a
 * portrait or landscape layout, and, once the room detail arrives over HTTP, plays its pull stream
 * in landLayoutVideo. Chat, gift, auth and count requests travel over one OkSocket connection as
 * HashMaps signed by KeySignature.appendSign and wrapped in MsgBean. Frames read back are parsed
 * in the adapter field and either appended to commentBeanPagination.list or written into the view,
 * like and reply counters. Two loops poll while the screen is alive: a Timer asks the socket for
 * counts every 10 s, and goodHandler refreshes the featured good over HTTP every 5 s. onDestroy
 * closes the socket, stops both loops and clears pending handler work.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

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
import com.synero.module.mastershow.bean.RoomDetailBean;
import com.synero.module.mastershow.constant.MasterShowConstant;
import com.synero.module.mastershow.utils.KeySignature;
import com.synero.module.mastershow.viewholder.MasterShowMessageViewHolder;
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

public class LiveStreamShoppingActivity extends BaseWiseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Created in initVideo, so it stays null until room detail with a non-null pull stream
     * arrives; the player callbacks null-check it for that reason.
     */
    OrientationUtils orientationUtils;
    private String roomId;
    private int orientation;
    private RelativeLayout rlBottom, rlMain, rlTitle;
    private LandLayoutVideo landLayoutVideo;
    private JzvdStd jzVideo;
    private LinearLayout linearLayout, llComment;
    private TextView tvTitle, tvStatus, tvPlay, tvReply, tvLike;
    private LinearLayout llRely;
    private ImageView ivRely, ivLike, ivClose;
    private PullToRefreshRecycleView ptrView;
    private RecyclerView giftRecyclerView, mRecylerView;
    private MasterShowHorizontalGiftAdapter giftAdapter;
    private LoadMoreRecycleAdapter<CommentBean> mesgRecycleAdapter;
    private Pagination<CommentBean> commentBeanPagination = new Pagination<>();
    private Pagination<GiftBean> giftBeanPagination = new Pagination<>();
    private TextView tvSendMessage;
    private ImageView ivBarrage, ivBlackLike, ivSendGift, ivShare;
    private RoomDetailBean mRoomDetailBean;
    /**
     * direction is "2" for portrait and "1" for landscape; name is the anchor name from room
     * detail and is sent as obj_user when ordering a gift.
     */
    private String direction, name;
    private int status;
    private EditText contentEdt;
    private EditText pop_content_edt;
    private PopupWindow commentPop;
    private TextView sendBtn, closeBtn;
    private IConnectionManager mManager;
    /**
     * Both are created by initTimer about one second after the socket opens and are cancelled and
     * nulled in onDestroy.
     */
    private Task task;
    private Timer timer;
    /**
     * Whether the message list is shown. It starts true, is set false when the room's show_comment
     * is not 1, and is flipped by the barrage button.
     */
    private boolean isShowMessage = true;
    /**
     * Created while the activity is built on the main thread, so runnables posted here run on that
     * thread. It carries the delayed auth, timer start, reconnect auth and the Timer's hop back
     * from its own thread; onDestroy clears all of them.
     */
    private Handler handler = new Handler();
    private YLCircleImageView goodImg;
    private TextView goodName, goodPrice;
    private RelativeLayout rlInExplanationGood;
    /**
     * goodRunnable reschedules itself on goodHandler; onDestroy removes it, which ends the 5 s
     * poll of the featured good.
     */
    private Runnable goodRunnable;
    private Handler goodHandler = new Handler();
    /**
     * Filled by getGoodsList; the goods adapter and its click handler both index into this same
     * list.
     */
    private List<LiveGoodsBean> goodsList;
    /**
     * Stays null until the goods list loads, and showGoodsListPopWindow does nothing while it is
     * null.
     */
    private PopupWindow goodsListPopWindow;
    private FrameLayout popGoodsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomId");
        // A missing or empty direction extra falls back to "2", so portrait is the default.
        direction = TextUtils.isEmpty(getIntent().getStringExtra("direction")) ? "2" : getIntent().getStringExtra("direction");
        status = getIntent().getIntExtra("status", -1);
        // Only "1" and "2" choose a layout; any other value sets no content view before initView
        // looks up views.
        if ("2".equals(direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.live_stream_shopping_activity);
            // ADJUST_NOTHING stops the portrait window from resizing when the keyboard opens; the
            // comment popup instead scrolls its own root in controlKeyboardLayout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else if ("1".equals(direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Sets the Jzvd fullscreen orientation to landscape for the landscape layout only.
            Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setContentView(R.layout.live_stream_shopping_land_activity);
        }
        // initView must run first because every later request writes into views it looks up.
        // Socket setup is wrapped so a failure there does not stop the popups, room data, view
        // count and goods requests that follow.
        initView();
        try {
            initSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPopWindow();
        getRoomData();
        addView();
        initCommentPop();
        getGoodsList();
        // The featured good is fetched once at once; the runnable below then polls again every 5
        // s.
        getExplainGood();
        goodRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself before fetching, so the loop keeps going whether or
                // not the request succeeds, until onDestroy removes it.
                goodHandler.postDelayed(this, 5000);
                getExplainGood();
            }
        };
        goodHandler.postDelayed(goodRunnable, 5000);
    }


    private ConnectionInfo connectionInfo;
    private OkSocketOptions mOkOptions;

    /**
     * Opens the room's chat socket to the host and port from ConfigDataUtil. NoneReconnect turns
     * off the library's own reconnection; the adapter's onSocketDisconnection reconnects instead.
     */
    private void initSocket() {
        connectionInfo = new ConnectionInfo(ConfigDataUtil.getZhuBoXiuHost(), ConfigDataUtil.getZhuBoXiuPort());
        mOkOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())//无需自动重连
                .setWritePackageBytes(1024)
                .build();
        mManager = OkSocket.open(connectionInfo).option(mOkOptions);
        mManager.connect();
        // The adapter is registered right after connect so frames read on this connection reach
        // onSocketReadResponse.
        mManager.registerReceiver(adapter);
        // Auth and timer start are both posted with a 1000 ms delay; the handler runs them in post
        // order, so auth is sent before the timer is set up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                authSocket();
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTimer();
            }
        }, 1000);
    }

    /**
     * The first task runs 1000 ms after scheduling and then every 10000 ms. With the 1000 ms post
     * delay before this, the first count request goes out about 2 s after initSocket, then at 12
     * s, 22 s and so on.
     */
    private void initTimer() {
        timer = new Timer();
        task = new Task();
        timer.schedule(task, 1000, 10000);
    }

    /**
     * Runs on the Timer's own thread and only posts getLikeData onto the main-thread handler, so
     * the socket send happens on the same thread as all other sends.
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


    /**
     * Sends the auth action for this room. Auth and "now" messages are signed with false, while
     * chat and gift messages are signed with true.
     */
    private void authSocket() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("action", "auth");
        extras.put("room_id", roomId);
        MsgBean msgBean = new MsgBean(KeySignature.appendSign(extras, false));
        mManager.send(msgBean);
    }

    private void initView() {
        linearLayout = findViewById(R.id.linearLayout);
        rlTitle = findViewById(R.id.rlTitle);
        landLayoutVideo = (LandLayoutVideo) findViewById(R.id.landLayoutVideo);
        jzVideo = findViewById(R.id.jzVideo);
        tvTitle = findViewById(R.id.tvTitle);
        tvStatus = findViewById(R.id.tvStatus);
        tvPlay = findViewById(R.id.tvPlay);
        llRely = findViewById(R.id.llRely);
        ivRely = findViewById(R.id.ivRely);
        tvReply = findViewById(R.id.tvReply);
        ivLike = findViewById(R.id.ivLike);
        tvLike = findViewById(R.id.tvLike);
        ivClose = findViewById(R.id.ivClose);
        ptrView = findViewById(R.id.ptr_view);
        // The list itself is the RecyclerView inside the pull-to-refresh wrapper.
        mRecylerView = ptrView.getRefreshableView();
        // The adapter is given commentBeanPagination.list itself, so every later add to that list
        // plus a notify call updates the screen; replacing the list object would break this link.
        mesgRecycleAdapter = new LoadMoreRecycleAdapter<CommentBean>(R.layout.mastershow_message_item, MasterShowMessageViewHolder.class, commentBeanPagination.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecylerView.setLayoutManager(layoutManager);
        mRecylerView.setAdapter(mesgRecycleAdapter);
        // Pull to refresh is off, so messages only come from getComments and from socket frames.
        ptrView.setPullToRefreshEnabled(false);
        tvSendMessage = findViewById(R.id.tvSendMessage);
        ivShare = findViewById(R.id.ivShare);
        ivBarrage = findViewById(R.id.ivBarrage);
        ivBlackLike = findViewById(R.id.ivBlackLike);
        ivSendGift = findViewById(R.id.ivSendGift);
        llComment = findViewById(R.id.llComment);
        sendBtn = findViewById(R.id.send_btn);
        closeBtn = findViewById(R.id.close_btn);
        contentEdt = findViewById(R.id.content_edt);
        popGoodsList = findViewById(R.id.popGoodsList);
        popGoodsList.setOnClickListener(this);
        ivSendGift.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSendMessage.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        // The like button uses a touch listener, not a click listener, so it can shrink on press
        // and send the like on release.
        ivBlackLike.setOnTouchListener(this);
        ivBarrage.setOnClickListener(this);
        rlInExplanationGood = findViewById(R.id.rlInExplanationGood);
        goodImg = findViewById(R.id.goodImg);
        goodName = findViewById(R.id.goodName);
        goodPrice = findViewById(R.id.goodPrice);
        // History is requested only after the adapter and layout manager are attached.
        getComments();
    }

    /**
     * Loads this room's stored comments and appends them to the shared message list, then scrolls
     * to the newest one.
     */
    public void getComments() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getComments(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CommentBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CommentBean> data) {
                        // Each item is marked as a gift when it has an image URL: an item with
                        // imageUrl "a.png" gets sendGift true, one with null or "" gets false.
                        for (int i = 0; i < data.getItems().size(); i++) {
                            if (TextUtils.isEmpty(data.getItems().get(i).getImageUrl())) {
                                data.getItems().get(i).setSendGift(false);
                            } else {
                                data.getItems().get(i).setSendGift(true);
                            }
                        }
                        // Items are appended, not replacing the list, so anything already added
                        // from the socket stays in place.
                        commentBeanPagination.list.addAll(data.getItems());
                        mesgRecycleAdapter.notifyDataSetChanged();
                        scrollToBottom();
                    }
                });
    }


    /**
     * Fetches room detail, fills the title and counters, applies the room's comment rules, then
     * starts the player.
     */
    private void getRoomData() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getRoomDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RoomDetailBean>(getContext()) {

                    @Override
                    protected void onHandleSuccess(RoomDetailBean roomDetailBean) {
                        // Cached for the share button and the barrage toggle; it is null until
                        // this callback runs, and both check for that.
                        mRoomDetailBean = roomDetailBean;
                        tvTitle.setText(roomDetailBean.getName());
                        // Concatenating with "" turns the numeric counts into text for setText.
                        tvPlay.setText("" + roomDetailBean.getViews());
                        tvLike.setText("" + roomDetailBean.getUps());
                        tvReply.setText("" + roomDetailBean.getComments());
                        name = roomDetailBean.getAnchor_name();
                        // When is_comment is not 1 the send button becomes INVISIBLE, keeping its
                        // space in the layout.
                        if (roomDetailBean.getIs_comment() != 1) {
                            tvSendMessage.setVisibility(View.INVISIBLE);
                        }
                        // When show_comment is not 1 the room starts with the list hidden; since
                        // isShowMessage was just set false, the unbarrage icon is always the one
                        // chosen here.
                        if (roomDetailBean.getShow_comment() != 1) {                      // 0 不显示 1 显示
                            isShowMessage = false;
                            ivBarrage.setImageDrawable(isShowMessage
                                    ? getResources().getDrawable(R.drawable.mastershow_barrage)
                                    : getResources().getDrawable(R.drawable.mastershow_unbarrage));
                            ptrView.setVisibility(View.GONE);
                        }
                        // If getSeat() returns null, the NullPointerException is caught here, so
                        // the rest of the screen keeps working with no video.
                        try {
                            // A room without a pull stream keeps its counters and title but never
                            // creates the player.
                            if (roomDetailBean.getSeat().getPull_stream() == null) {
                                return;
                            }
                            initVideo(roomDetailBean.getDefault_image(), roomDetailBean.getSeat().getPull_stream());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private PopupWindow mChoosePop;
    private TextView tvIntegral, tvSendGift;
    private GiftBean giftBean;

    /**
     * Builds the gift picker popup once and starts loading the gift list for it.
     */
    private void initPopWindow() {
        // getGiftData starts before giftAdapter is assigned below; its result is delivered on the
        // main thread afterwards, by which time the adapter exists.
        getGiftData();
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.mastershow_gift_popwindow, null);
        // A focusable popup takes the keyboard and back key while it is shown.
        mChoosePop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Tapping the popup's root area outside the inner controls dismisses it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChoosePop.dismiss();
            }
        });
        giftRecyclerView = v.findViewById(R.id.giftRecyclerView);
        tvIntegral = v.findViewById(R.id.tvIntegral);
        tvSendGift = v.findViewById(R.id.tvSendGift);
        TextView tvName = v.findViewById(R.id.tvName);
        tvName.setText("我的" + MasterShowConstant.MasterShowCreditName);
        giftAdapter = new MasterShowHorizontalGiftAdapter(getContext(), giftBeanPagination.list);
        // Portrait shows gifts in a two-row horizontal grid, landscape in a single horizontal row.
        if ("2".equals(direction)) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            giftRecyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            giftRecyclerView.setLayoutManager(layoutManager);
        }
        giftRecyclerView.setAdapter(giftAdapter);
        giftAdapter.setmOnItemClickListener(new MasterShowHorizontalGiftAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Keeps exactly one gift selected: the tapped one is marked and stored in
                // giftBean, all others are cleared.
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
                    // No selection shows a toast and keeps the popup open.
                    if (giftBean == null) {
                        showToast("未选择赠送礼物");
                    } else if (Integer.parseInt(giftBean.getCredit_price()) > Integer.parseInt(tvIntegral.getText().toString())) {
                        showToast("您的" + MasterShowConstant.MasterShowCreditName + "不够");
                    } else {
                        // sendGift reads giftBean, so it runs before the popup is dismissed and
                        // before giftBean can be cleared.
                        sendGift();
                        mChoosePop.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the full-screen portrait comment popup with its own edit box, close and send buttons.
     */
    private void initCommentPop() {
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.mastershow_comment_layout, null);
        commentPop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView closeBtn = v.findViewById(R.id.pop_close_btn);
        TextView sendBtn = v.findViewById(R.id.pop_send_btn);
        pop_content_edt = v.findViewById(R.id.pop_content_edt);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismissing, and the text is cleared so the next
                // open starts empty.
                InputMethodManager imm = (InputMethodManager) pop_content_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(pop_content_edt.getApplicationWindowToken(), 0);
                }
                commentPop.dismiss();
                pop_content_edt.setText("");
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a toast; the popup stays open.
                if (TextUtils.isEmpty(pop_content_edt.getText())) {
                    showToast("评论不能为空!");
                } else {
                    // Sends a signed chat action with the room, text and user nickname. Nothing is
                    // added to the list here; the list only grows from getComments and from frames
                    // read by the socket adapter.
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("action", "chat");
                    extras.put("room_id", roomId);
                    extras.put("msg", pop_content_edt.getText().toString());
                    extras.put("nickname", UserUtils.INSTANCE.getNickName());
                    MsgBean msgBean = new MsgBean(KeySignature.appendSign(extras, true));
                    mManager.send(msgBean);
                    InputMethodManager imm = (InputMethodManager) pop_content_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(pop_content_edt.getApplicationWindowToken(), 0);
                    }
                    pop_content_edt.setText("");
                    commentPop.dismiss();
                }
            }
        });
        // Scrolls the popup root so the middleSc area stays above the keyboard.
        controlKeyboardLayout(v, (ScrollView) v.findViewById(R.id.middleSc));
    }


    /**
     * Refreshes the balance each time the gift popup opens; tvIntegral keeps its earlier text
     * until the request returns.
     */
    private void showPopWindow() {
        getCredit();
        mChoosePop.showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
    }

    private void getGiftData() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getGifts("41800", giftBeanPagination.page + "","100")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<GiftBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<GiftBean> data) {
                        // Page 1 replaces the list; any other page would be appended to it.
                        if (giftBeanPagination.page == 1) {
                            giftBeanPagination.list.clear();
                        }
                        giftBeanPagination.list.addAll(data.getItems());
                        giftAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The gift order uses the title currently shown and the anchor name from room data. A failed
     * request shows a toast.
     */
    private void sendGift() {
        // The selection is copied because giftBean is set to null on success, before the payment
        // callback that still needs the gift can run.
        final GiftBean sentGift = giftBean;
        FormBody.Builder build = new FormBody.Builder();
        build.add("app_id", "41800");
        build.add("prize_id", giftBean.getId());
        build.add("obj_id", roomId);
        build.add("obj_title", tvTitle.getText().toString());
        build.add("obj_user", name);
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .sendGift(build.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<DataResult<GiftPayBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DataResult<GiftPayBean> giftPayBeanDataResult) {
                        // Code 0 means the order went through: the selection is cleared in the
                        // list and in giftBean so the next gift must be picked again.
                        if (giftPayBeanDataResult.getCode() == 0) {
                            // 发送成功
                            for (int i = 0; i < giftBeanPagination.list.size(); i++) {
                                giftBeanPagination.list.get(i).setSelect(false);
                                giftAdapter.notifyDataSetChanged();
                            }
                            giftBean = null;
                            // need_pay 1 opens the pay route with pay_data. The result comes back
                            // in param "response"; only a value parsing to 1 announces the gift. A
                            // missing response becomes the text "null", fails to parse, and is
                            // swallowed.
                            if (giftPayBeanDataResult.getData().getNeed_pay() == 1) { //需要支付
                                Dispatcher.dispatch("native://pay/?act=index&no=" + giftPayBeanDataResult.getData().getPay_data(), LiveStreamShoppingActivity.this.getContext(), new Dispatcher.OnBackListener() {
                                    @Override
                                    public void onBack(HashMap<String, Object> param, Context context) {
                                        String value = param.get("response") + "";
                                        try {
                                            if (1 == Integer.parseInt(value)) {
                                                sendGiftMessage(sentGift);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else if (giftPayBeanDataResult.getData().getNeed_pay() == 0) {//0已经支付
                                sendGiftMessage(sentGift);
                            }
                        } else {
                            // A non-zero code shows the server's message as a toast.
                            showToast(giftPayBeanDataResult.getMessage().toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("礼物赠送失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Announces the gift that sendGift sent, also after a payment round trip.
     */
    private void sendGiftMessage(GiftBean gift) {
        // Builds a signed gift action carrying the gift title as msg and its original image;
        // frames that carry an image field are shown as gift rows by onSocketReadResponse.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("action", "gift");
        extras.put("room_id", roomId);
        extras.put("msg", gift.getTitle());
        extras.put("image", gift.getOriginal_img());
        extras.put("nickname", UserUtils.INSTANCE.getNickName());
        MsgBean msgBean = new MsgBean(KeySignature.appendSign(extras, true));
        mManager.send(msgBean);
    }

    private void getCredit() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getCredit("total")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditBean creditBean) {
                        // A null result leaves the balance text as it was.
                        if (creditBean == null) {
                            return;
                        }
                        tvIntegral.setText(creditBean.getScores());
                    }
                });
    }

    private void getGoodsList() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class).getGoodsList(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<LiveGoodsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<LiveGoodsBean> data) {
                        // The popup is built only when items are present; a null list leaves
                        // goodsListPopWindow null, so the goods button does nothing.
                        if (data.getItems() != null) {
                            goodsList = data.getItems();
                            initGoodsPop();
                        }
                    }
                });
    }

    private void getExplainGood() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getExplainGood(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<GoodsBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull DataResult<GoodsBean> dataResult) {
                        // A null data leaves the banner exactly as it was; a good with a null
                        // goods_id hides it.
                        if (dataResult.getData() != null) {
                            if (dataResult.getData().getGoods().getGoods_id() != null) {
                                rlInExplanationGood.setVisibility(View.VISIBLE);
                                Glide.with(LiveStreamShoppingActivity.this).load(dataResult.getData().getGoods().getGoods_img()).into(goodImg);
                                goodName.setText(dataResult.getData().getGoods().getGoods_name());
                                goodPrice.setText(dataResult.getData().getGoods().getGoods_price());
                                // The click listener is replaced on every poll, so a tap always
                                // opens the URL of the most recently fetched good.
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
                    }

                    // Errors are ignored; the runnable has already rescheduled itself, so the next
                    // poll still runs 5 s later.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Gifting and commenting both require isLogin to pass first.
        if (id == R.id.ivSendGift) { //打赏
            if (isLogin()) {
                showPopWindow();
            }
        } else if (id == R.id.ivShare) { //分享
            // Sharing needs room detail for the title, link and image, so taps before it loads are
            // ignored.
            if (mRoomDetailBean == null) {
                return;
            }
            MyParams params = new MyParams();
            params.put("platform", "all");
            params.put("title", mRoomDetailBean.getName());
            params.put("ct", "");
            params.put("url", mRoomDetailBean.getShare_dispatch());
            params.put("img", mRoomDetailBean.getDefault_image());
            // Title, share_dispatch URL and default image are added to the share route's query by
            // Util.appendParams.
            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> param, Context context) {
                }
            });
        } else if (id == R.id.ivClose) { //关闭
            finish();
        } else if (id == R.id.tvSendMessage) {
            if (isLogin()) {
                // Portrait opens the comment popup; landscape shows the inline llComment box
                // instead.
                if ("2".equals(direction)) {
                    commentPop.showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Focus and the keyboard are requested 100 ms later so the popup's edit box is
                    // already showing when it gets focus.
                    pop_content_edt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pop_content_edt.requestFocus();
                            imm.showSoftInput(pop_content_edt, 0);
                        }
                    }, 100);
                } else {
                    llComment.setVisibility(View.VISIBLE);
                    showKeyboard();
                }
            }
        } else if (id == R.id.close_btn) {
            // Closing the inline box hides the keyboard and drops any typed text.
            llComment.setVisibility(View.GONE);
            hide();
            contentEdt.setText("");
        } else if (id == R.id.send_btn) {
            if (TextUtils.isEmpty(contentEdt.getText())) {
                showToast("评论不能为空!");
            } else {
                HashMap<String, String> extras = new HashMap<>();
                extras.put("action", "chat");
                extras.put("room_id", roomId);
                extras.put("msg", contentEdt.getText().toString());
                extras.put("nickname", UserUtils.INSTANCE.getNickName());
                MsgBean msgBean = new MsgBean(KeySignature.appendSign(extras, true));
                mManager.send(msgBean);
                hide();
                contentEdt.setText("");
                llComment.setVisibility(View.GONE);
            }
        } else if (id == R.id.ivBarrage) { //弹幕
            // Toggles the list and the send button together. Turning it back on shows the send
            // button only when the room allows comments: with is_comment 0 it returns as
            // INVISIBLE, with is_comment 1 as VISIBLE, and with no room detail yet as VISIBLE.
            isShowMessage = !isShowMessage;
            ivBarrage.setImageDrawable(isShowMessage ? getResources().getDrawable(R.drawable.mastershow_barrage)
                    : getResources().getDrawable(R.drawable.mastershow_unbarrage));
            ptrView.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
            tvSendMessage.setVisibility(!isShowMessage ? View.GONE
                    : (mRoomDetailBean != null && mRoomDetailBean.getIs_comment() != 1) ? View.INVISIBLE : View.VISIBLE);
        } else if (id == R.id.popGoodsList) {
            //直播带货商品列表
            showGoodsListPopWindow(v);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: //按下
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        //    ACTION_POINTER_DOWN-第二个点按下，ACTION_POINTER_UP-第二个点释放，ACTION_UP-手指抬起，（没有移动）ACTION_DOWN-手指按下，ACTION_MOVE-滑动动作，（滑动距离）
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (id == R.id.ivBlackLike) {
                    // Press shrinks the button to 70 percent as touch feedback.
                    ivBlackLike.setScaleX(0.7f);
                    ivBlackLike.setScaleY(0.7f);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Release restores full size and posts a like with an empty form body.
                if (id == R.id.ivBlackLike) {
                    ivBlackLike.setScaleX(1f);
                    ivBlackLike.setScaleY(1f);
                    FormBody.Builder build = new FormBody.Builder();
                    HttpFactory.INSTANCE.getService(MasterShowApi.class)
                            .addLike(roomId, build.build())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Observer<DataResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(DataResult dataResult) {
                                    // On success the counts are not bumped locally; a fresh "now"
                                    // request is sent over the socket so the counters show server
                                    // values. Failures are ignored.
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
     * Builds the bottom goods popup from goodsList; a tapped row opens that good's goods_url
     * through Dispatcher.
     */
    public void initGoodsPop() {
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.goods_list_pop_view, null);
        RecyclerView rvGoodsList = (RecyclerView) v.findViewById(R.id.rvGoodsList);
        GoodsListAdapter goodsListAdapter = new GoodsListAdapter(getContext(), goodsList);
        goodsListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Dispatcher.dispatch(goodsList.get(position).getGoods_url());
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvGoodsList.setLayoutManager(layoutManager);
        rvGoodsList.setAdapter(goodsListAdapter);
        // Focusable and full width; tapping the root dismisses it.
        goodsListPopWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsListPopWindow.dismiss();
            }
        });
    }

    public void showGoodsListPopWindow(View v) {
        // Does nothing until getGoodsList has built the popup.
        if (goodsListPopWindow == null) {
            return;
        }
        goodsListPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hides the keyboard for the inline landscape comment box.
     */
    private void hide() {
        InputMethodManager imm = (InputMethodManager) contentEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(contentEdt.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Focus and keyboard are requested 100 ms later, after llComment has just been made visible.
     */
    private void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        contentEdt.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentEdt.requestFocus();
                imm.showSoftInput(contentEdt, 0);
            }
        }, 100);
    }

    /**
     * Sends a signed "now" request for the room. Frames carrying a views field are written into
     * the counters by onSocketReadResponse.
     */
    private void getLikeData() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("action", "now");
        extras.put("room_id", roomId);
        MsgBean msgBean = new MsgBean(KeySignature.appendSign(extras, false));
        mManager.send(msgBean);
    }

    /**
     * Registered in initSocket and unregistered in onDestroy; it handles reconnects and turns read
     * frames into list rows or counter updates.
     */
    private SocketActionAdapter adapter = new SocketActionAdapter() {

        @Override
        public void onSocketDisconnection(Context context,
                                          ConnectionInfo info, String action, Exception e) {
            // Only a disconnection that reports an exception triggers connect and a fresh auth 1 s
            // later; with a null exception the socket stays closed.
            if (e != null) {
                mManager.connect();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        authSocket();
                    }
                }, 1000);
            }
        }


        @Override
        public void onSocketConnectionSuccess(Context context,
                                              ConnectionInfo info, String action) {
            Log.i("Success", "ConnectionSuccess");
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info,
                                             String action, Exception e) {
            Log.i("Failed", "ConnectionFailed");
        }

        @Override
        public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {

        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info,
                                         String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            // The body is decoded as UTF-8, then its data field is read as text and parsed again
            // as its own JSON object.
            String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            Log.i("onSocketReadResponse", str);
            try {
                JSONObject all = new JSONObject(str);
                String dataStr = all.getString("data");
                JSONObject dataJson = new JSONObject(dataStr);
                // Branch order matters. msg without image is a chat row, views means counters,
                // image means a gift row. For example {"msg":"hi","nickname":"A"} becomes chat,
                // while {"msg":"rose","image":"x","nickname":"A"} skips the first branch and
                // becomes a gift.
                if (dataJson.has("msg") && !dataJson.has("image")) {
                    String msg = dataJson.getString("msg");
                    CommentBean comment = new CommentBean();
                    comment.setContent(msg);
                    comment.setNick_name(dataJson.getString("nickname"));
                    addMessageToUi(comment);
                } else if (dataJson.has("views")) {
                    // views, ups and comments are all required; a frame lacking one throws, and
                    // the catch below drops it.
                    refreshLikeData(dataJson.getString("views"), dataJson.getString("ups"), dataJson.getString("comments"));
                } else if (dataJson.has("image")) {
                    CommentBean comment = new CommentBean();
                    comment.setSendGift(true);
                    comment.setNick_name(dataJson.getString("nickname"));
                    comment.setContent(dataJson.getString("msg"));
                    comment.setImageUrl(dataJson.getString("image"));
                    addMessageToUi(comment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSocketWriteResponse(Context context, ConnectionInfo info,
                                          String action, ISendable data) {
            super.onSocketWriteResponse(context, info, action, data);
            // Logs each written frame as UTF-8 text.
            Log.i("onSocketWriteResponse", new String(data.parse(), Charset.forName("utf-8")));
        }

    };

    /**
     * Records one view for the room each time the activity is created; the response and any error
     * are ignored.
     */
    private void addView() {
        FormBody.Builder build = new FormBody.Builder();
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .addView(roomId, build.build())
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

    private void addMessageToUi(CommentBean message) {
        // Appends to the list the adapter shares and notifies only the new last index: after the
        // add, a list of 5 items notifies position 4.
        commentBeanPagination.list.add(message);
        mesgRecycleAdapter.notifyItemInserted(commentBeanPagination.list.size() - 1);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Jumps to the last item the adapter reports so the newest message is visible.
        mRecylerView.scrollToPosition(mesgRecycleAdapter.getItemCount() - 1);
    }


    //刷新热度点赞评论数量
    private void refreshLikeData(String views, String ups, String comments) {
        // The socket's string values replace the counts that getRoomData set from room detail.
        tvPlay.setText(views);
        tvLike.setText(ups);
        tvReply.setText(comments);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the open inline comment box and clears its text, consuming the key;
        // only otherwise does the activity handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && llComment.getVisibility() == View.VISIBLE) {
            llComment.setVisibility(View.GONE);
            contentEdt.setText("");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Watches every layout pass of root and treats more than 100 px hidden below the visible frame
     * as an open keyboard.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        // For example, a 1920 px root with a visible frame ending at 1100 hides
                        // 820 px, which counts as the keyboard being open.
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            scrollToView.getLocationInWindow(location);
                            // Continuing the example, a target at window y 1500 with height 200
                            // ends at 1700, so root scrolls up 600 px and the target's bottom sits
                            // at 1100, the visible edge.
                            int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            root.scrollTo(0, scrollHeight);
                        } else {
                            // With the keyboard closed the root returns to its unscrolled
                            // position.
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The socket is closed and the adapter unregistered, so no more frames reach views after
        // destroy.
        if (mManager != null) {
            mManager.disconnect();
            mManager.unRegisterReceiver(adapter);
        }
        // Releases the GSY player started in initVideo.
        GSYVideoManager.releaseAllVideos();
        // Cancelling both the task and the timer stops further count requests and ends the timer's
        // thread.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Pending poll, auth, reconnect and timer hop runnables are removed so none of them touch
        // views after destroy.
        goodHandler.removeCallbacks(goodRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores the entry time under TAG and this room's route for the visit log written in
        // onPause.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41800?act=detail&id=" + roomId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause records the out time and sends one visitlog route whose detail is the
        // URL-encoded JSON of a NativeStatVisitLogBean built from the in, out and stay times and
        // the routes; the stored route is then removed until the next onResume sets it again.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean("" + unique_id, "41800", "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(), "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(), "" + roomId, "" + roomId, "", "", "", "", ""))));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    /**
     * Sets up the GSY live player in landLayoutVideo with a cover image and starts playback;
     * rotation stays off unless the lock is released.
     */
    private void initVideo(String cover, String url) {
        //增加封面
        ImageView imageView = new ImageView(getActivity());
        // Created and then disabled at once so device rotation does not rotate the player.
        orientationUtils = new OrientationUtils(getActivity(), landLayoutVideo);
        //关闭自动旋转
        orientationUtils.setEnable(false);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide's frame option is in microseconds, so 1000000 asks for the frame at one second
        // when the cover is a video; the default drawable covers loading and errors.
        Glide.with(getContext().getApplicationContext()).
                setDefaultRequestOptions(new RequestOptions().frame(1000000).centerCrop().error(R.drawable.m_default_4b3).placeholder(R.drawable.m_default_4b3)).
                load(cover)
                .into(imageView);
        landLayoutVideo.setThumbImageView(imageView);
        // Dragging the progress bar and auto rotate are off, and nothing is cached while playing.
        new GSYVideoOptionBuilder().setIsTouchWiget(false) //是否可手动拖动进度条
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
                        // Rotation is disabled again once the stream is prepared.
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
                        //全屏幕下
                        if (orientationUtils != null) {
                            // Leaving fullscreen returns the player to portrait.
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
                })
                .build(landLayoutVideo);
        //设置旋转
        landLayoutVideo.getFullscreenButton().setVisibility(View.GONE);
        landLayoutVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orientationUtils.resolveByClick();
                landLayoutVideo.startWindowFullscreen(getActivity(), true, true);
            }
        });
        // Playback starts at once with the stream URL passed in from room detail.
        landLayoutVideo.startPlayLogic();
    }
}
