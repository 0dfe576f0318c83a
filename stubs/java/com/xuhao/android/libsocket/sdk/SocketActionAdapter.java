// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.SocketActionAdapter): no-op listener to override.
package com.xuhao.android.libsocket.sdk;

import android.content.Context;

import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;

public abstract class SocketActionAdapter implements ISocketActionListener {

    @Override
    public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
    }

    @Override
    public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
    }

    @Override
    public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
    }

    @Override
    public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
    }

    @Override
    public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
    }

    @Override
    public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {
    }
}
