/*
 * Runs a broadcaster's live session. onCreate starts the camera preview through AlivcLivePusher
 * and asks the server whether this account may stream, closing the screen if not. Starting asks
 * the server for a room id and push address, pushes to that address, and opens a socket to the
 * chat host. The socket's first message authenticates with the room id, and each later message
 * carrying "msg" becomes a CommentBean appended to the list on the UI thread. Stopping reports the
 * room to the server, then stops the push and closes the socket, optionally finishing the screen.
 * roomId is the state that links these steps.
 */
package com.synero.module.pushflowzbtlalivc.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.mastershow.bean.CommentBean;
import com.synero.module.mastershow.bean.NewLiveSteamBean;
import com.synero.module.pushflowzbtlalivc.R;
import com.synero.module.pushflowzbtlalivc.http.ApiService;
import com.synero.module.pushflowzbtlalivc.model.MsgBean;
import com.synero.module.pushflowzbtlalivc.utils.KeySignature;
import com.synero.module.pushflowzbtlalivc.viewholder.PFMessageViewHolder;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 主播推流界面：相机预览，开始/结束直播，显示直播间评论和礼物
 */
public class PushFlowMainZBTLAlivcActivity extends BaseWiseActivity implements View.OnClickListener {

    private SurfaceView svPreview;
    private TextView tvStartLive;
    private ImageView ivSwitchCamera;
    private ImageView ivClose;
    private RecyclerView rvMessage;
    private LoadMoreRecycleAdapter<CommentBean> messageAdapter;
    /**
     * The adapter shares this pagination's list, so comments added here show up once the adapter
     * is notified.
     */
    private Pagination<CommentBean> messagePagination = new Pagination<>();

    private AlivcLivePusher livePusher;
    private IConnectionManager connectionManager;
    /**
     * Assigned from startLive's response, then sent by the socket auth message and by stopLive.
     */
    private String roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_flow_main_zbtl_alivc_activity);
        setTitleView("");
        hideHeader();
        initView();
        // Must follow initView, because the preview draws into svPreview.
        initPusher();
        checkLive();
    }

    private void initView() {
        svPreview = findViewById(R.id.svPreview);
        tvStartLive = findViewById(R.id.tvStartLive);
        ivSwitchCamera = findViewById(R.id.ivSwitchCamera);
        ivClose = findViewById(R.id.ivClose);
        rvMessage = findViewById(R.id.rvMessage);
        tvStartLive.setOnClickListener(this);
        ivSwitchCamera.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        rvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built over messagePagination.list, the same list addMessageToUi appends to.
        messageAdapter = new LoadMoreRecycleAdapter<>(R.layout.mastershow_message_item, PFMessageViewHolder.class, messagePagination.list);
        rvMessage.setAdapter(messageAdapter);
    }

    private void initPusher() {
        livePusher = new AlivcLivePusher();
        livePusher.init(getApplicationContext(), new AlivcLivePushConfig());
        livePusher.startPreview(svPreview);
    }

    /**
     * 没有直播权限时不能推流
     */
    private void checkLive() {
        HttpFactory.INSTANCE.getService(ApiService.class)
                .checkLive(AppCenter.INSTANCE.appConfig().getCityId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewLiveSteamBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(NewLiveSteamBean checkBean) {
                        // Only state 2 allows streaming; any other value shows a toast and closes
                        // the screen.
                        if (checkBean.getState() != 2) {
                            showToast("您还没有直播权限");
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvStartLive) {
            // One button both starts and stops, chosen by whether the pusher is currently
            // streaming.
            if (livePusher.isPushing()) {
                stopLive(false);
            } else {
                startLive();
            }
        } else if (id == R.id.ivSwitchCamera) {
            livePusher.switchCamera();
        } else if (id == R.id.ivClose) {
            // While live, closing first stops the stream on the server and finishes only after
            // that succeeds.
            if (livePusher.isPushing()) {
                stopLive(true);
            } else {
                finish();
            }
        }
    }

    /**
     * 开启直播：服务端返回房间id和推流地址
     */
    private void startLive() {
        // The button stays disabled until the request returns, which blocks a second start
        // request. Both the success and error paths re-enable it.
        tvStartLive.setEnabled(false);
        FormBody body = new FormBody.Builder()
                .add("city_id", AppCenter.INSTANCE.appConfig().getCityId())
                .build();
        HttpFactory.INSTANCE.getService(ApiService.class)
                .startLiveSteam(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                        tvStartLive.setEnabled(true);
                        Map data = (Map) dataResult.getData();
                        // Gson reads a numeric id as a Double
                        Object id = data.get("id");
                        // For example, 12345.0 becomes "12345"; a String id passes through
                        // unchanged.
                        roomId = id instanceof Double ? String.valueOf(((Double) id).longValue()) : String.valueOf(id);
                        // The push address is taken as-is from the "push_stream" field.
                        livePusher.startPush(String.valueOf(data.get("push_stream")));
                        tvStartLive.setText("结束直播");
                        // Opened only after roomId is set, because the connect callback sends it.
                        connectSocket();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        tvStartLive.setEnabled(true);
                    }
                });
    }

    /**
     * 关闭直播
     */
    private void stopLive(final boolean finishAfter) {
        // Disabled until the stop request answers, to block repeated taps.
        tvStartLive.setEnabled(false);
        FormBody body = new FormBody.Builder()
                .add("room_id", roomId)
                .build();
        HttpFactory.INSTANCE.getService(ApiService.class)
                .stopLiveSteam(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                        tvStartLive.setEnabled(true);
                        // The local push and the socket stop only after the server confirms. On an
                        // error the stream keeps running and the button becomes usable again.
                        livePusher.stopPush();
                        disconnectSocket();
                        tvStartLive.setText("开始直播");
                        if (finishAfter) {
                            finish();
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        tvStartLive.setEnabled(true);
                    }
                });
    }

    private void connectSocket() {
        // Host and port come from ConfigDataUtil. With NoneReconnect, a dropped connection stays
        // closed until the next startLive.
        ConnectionInfo info = new ConnectionInfo(ConfigDataUtil.getZhuBoXiuHost(), ConfigDataUtil.getZhuBoXiuPort());
        OkSocketOptions options = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setWritePackageBytes(1024)
                .build();
        connectionManager = OkSocket.open(info).option(options);
        // The receiver is registered before connect, so the success callback reaches
        // socketAdapter.
        connectionManager.registerReceiver(socketAdapter);
        connectionManager.connect();
    }

    private void disconnectSocket() {
        if (connectionManager != null) {
            // Nulled after closing, so a second call, such as stopLive followed by onDestroy, does
            // nothing.
            connectionManager.disconnect();
            connectionManager.unRegisterReceiver(socketAdapter);
            connectionManager = null;
        }
    }

    /**
     * Handles socket callbacks: it authenticates on connect and turns incoming chat messages into
     * list items through addMessageToUi, which posts to the UI thread.
     */
    private SocketActionAdapter socketAdapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "auth");
            params.put("room_id", roomId);
            // The auth message carries action and room_id, signed by KeySignature.appendSign and
            // wrapped in a MsgBean for sending.
            connectionManager.send(new MsgBean(KeySignature.appendSign(params, false)));
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            // The body is decoded as UTF-8 and expected to be JSON with a top-level "data" object.
            String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            Log.i("onSocketReadResponse", str);
            try {
                JSONObject dataJson = new JSONObject(str).getJSONObject("data");
                // Only messages with "msg" become comments, and those that also carry "image" are
                // marked as gifts. Any parsing error, such as a missing "data" or "nickname", is
                // printed and the message dropped.
                if (dataJson.has("msg")) {
                    CommentBean comment = new CommentBean();
                    comment.setNick_name(dataJson.getString("nickname"));
                    comment.setContent(dataJson.getString("msg"));
                    if (dataJson.has("image")) {
                        comment.setSendGift(true);
                        comment.setImageUrl(dataJson.getString("image"));
                    }
                    addMessageToUi(comment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void addMessageToUi(final CommentBean comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends, notifies only the new position and scrolls to it. For example, with 4
                // comments already shown, the new one goes to index 4.
                messagePagination.add(comment);
                messageAdapter.notifyItemInserted(messagePagination.list.size() - 1);
                rvMessage.scrollToPosition(messagePagination.list.size() - 1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The socket is released before the pusher; destroy is the last use of livePusher here.
        disconnectSocket();
        livePusher.stopPreview();
        livePusher.destroy();
    }
}
