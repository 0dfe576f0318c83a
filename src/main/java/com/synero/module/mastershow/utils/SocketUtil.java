/*
 * Keeps one socket connection for the current live room through the enum singleton.
 * registerWithRoomId closes any earlier connection and opens a new one to the configured host and
 * port. On connect the adapter sends a signed auth message. A reply with code 0 and auth/sign_ok
 * starts a timer that sends a signed "now" message. Each received body is parsed as JSON and
 * handed to the listener registered for the current room id. destroy closes the connection, clears
 * the listeners and stops the timer.
 */
package com.synero.module.mastershow.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.pushflowzbtlalivc.model.MsgBean;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public enum  SocketUtil {

    INSTANCE;

    /**
     * The empty string means no room; registerWithRoomId compares against it to skip reconnecting
     * to the same room.
     */
    private String roomId = "";

    /**
     * Listeners are keyed by room id, but only the one matching roomId at read time receives
     * messages.
     */
    private HashMap<String, SocketListener> listenerMap = new HashMap<>();

    private IConnectionManager connectionManager;

    private Task task;

    /**
     * The no-argument Handler binds to the Looper of the thread that first touches INSTANCE; timer
     * sends are posted here.
     */
    private Handler handler = new Handler();

    private Timer timer;

    /**
     * Set true only on the sign_ok reply; cleared on disconnect, failure and room change.
     */
    private boolean connectSuccess = false;

    /**
     * Stores the new manager in the field as well as returning it. NoneReconnect means a dropped
     * link is not reopened unless registerWithRoomId or destroy runs again.
     */
    private IConnectionManager getManager(){
        ConnectionInfo info = new ConnectionInfo(ConfigDataUtil.getZhuBoXiuHost(), ConfigDataUtil.getZhuBoXiuPort());

        OkSocketOptions options = new OkSocketOptions
                .Builder()
                .setReconnectionManager(new NoneReconnect())
                .setWritePackageBytes(1024)
                .build();
        connectionManager = OkSocket.open(info).option(options);
        return connectionManager;
    }

    /**
     * Messages are dropped silently when no connection exists.
     */
    public void send(MsgBean msg){
        if (connectionManager != null){
             connectionManager.send(msg);
        }
    }

    public void registerWithRoomId(String roomId){

        // Registering the same room again is a no-op, so repeated calls do not reconnect.
        if (this.roomId.equals(roomId)){
            return;
        }else if (!this.roomId.isEmpty()){
            Log.i("onSocket", this.roomId + "：disConnect");
        }
        this.roomId = roomId;
        connectSuccess = false;
        // The adapter must be unregistered from the old manager so its callbacks stop reaching
        // this singleton.
        if (connectionManager != null){
            connectionManager.disconnect();
            connectionManager.unRegisterReceiver(adapter);
            connectionManager = null;
        }

        // This local shadows the field, but getManager has already assigned the field, so send()
        // uses this connection.
        IConnectionManager connectionManager = getManager();
        connectionManager.registerReceiver(adapter);
        connectionManager.connect();

        Log.i("onSocket", roomId + "：readyConnent");
    }

    public void destroy(){
        if (connectionManager != null){
            connectionManager.disconnect();
            connectionManager.unRegisterReceiver(adapter);
            connectionManager = null;
        }
        // Clearing roomId lets a later registerWithRoomId with the same id connect again.
        roomId = "";
        listenerMap.clear();
        // The timer is stopped only here, not on a room switch; its task reads roomId when it
        // runs, so it follows the new room.
        destroyTimer();
    }

    public void registerListener(String roomId,SocketListener listener){
        listenerMap.put(roomId,listener);
    }

    public void unregisterListener(String roomId){
        listenerMap.remove(roomId);
    }

    private void authSocket(String roomId) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("action","auth");
        hashMap.put("room_id",roomId);
        // Passing false selects the client_secret_key branch of appendSign, so no access token is
        // sent.
        send(new MsgBean(KeySignature.appendSign(hashMap, false)));
    }

    private SocketActionAdapter adapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            Log.i("onSocket", roomId + "：ConnectionSuccess");
            authSocket(roomId);
        }

        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            Log.d("onSocket", "onSocketDisconnection: ");
            connectSuccess = false;
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
            Log.i("onSocket", "ConnectionFailed");
            connectSuccess = false;
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);
            try {
                String str = new String(data.getBodyBytes(), Charset.forName("utf-8"));
                Log.i("onSocketReadResponse",str);
                // A message that arrives with no listener for the current room returns before
                // parsing. This includes the auth reply, so the timer never starts without a
                // listener.
                SocketListener socketListener = listenerMap.get(roomId);
                if(socketListener == null){
                    return;
                }

                JSONObject json = new JSONObject(str);

                // For example, {"code":0,"data":{"action":"auth","type":"sign_ok"}} marks success.
                // A data object with "action" but no "type" throws, and the catch below skips the
                // listener.
                if(json.has("code") && json.has("data")){
                    JSONObject jsonJSONObject = json.getJSONObject("data");
                    if(json.getInt("code") == 0
                            && jsonJSONObject.has("action")
                            && jsonJSONObject.getString("action").equals("auth")
                            && jsonJSONObject.getString("type").equals("sign_ok")){
                        connectSuccess = true;
                        initTimer();
                    }
                }

                // Every parsed message is forwarded, the auth reply included.
                socketListener.onMessageReceived(info, action, json);
            } catch (Exception e) {
                Log.e("onSocketReadResponse", "onSocketReadResponse: "+e);
            }
        }

        @Override
        public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
            super.onSocketWriteResponse(context, info, action, data);
            Log.i("onSocketWriteResponse",new String(data.parse(),Charset.forName("utf-8")));
        }
    };

    private void initTimer(){
        // A non-null task means the heartbeat is already running, so a repeated sign_ok does not
        // start a second timer.
        if (task != null){
            return;
        }
        task = new Task();
        timer = new Timer();
        // The first run comes after 1000 ms, then one every 10000 ms.
        timer.schedule(task,1000,10000);
    }

    private void destroyTimer(){
        if(timer != null){
            timer.cancel();
            // Both fields are nulled so initTimer can start a fresh timer later.
            timer = null;
        }
        if(task != null){
            task.cancel();
            task = null;
        }
    }

    /**
     * run() executes on the Timer's thread; posting to handler moves building and sending the
     * message onto the handler's thread.
     */
    public class Task extends TimerTask {

        @Override
        public void run() {
            if (handler != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onsocket", "run: " );
                        HashMap<String,String> hashMap = new HashMap<>();
                        hashMap.put("action", "now");
                        hashMap.put("room_id", roomId);
                        MsgBean msg = new MsgBean(KeySignature.appendSign(hashMap, false));
                        SocketUtil.INSTANCE.send(msg);
                    }
                });
            }
        }
    }

    /**
     * Callback for each decoded message; data is the whole parsed reply.
     */
    public interface SocketListener {
        void onMessageReceived(ConnectionInfo info, String action, JSONObject data);
    }
}
