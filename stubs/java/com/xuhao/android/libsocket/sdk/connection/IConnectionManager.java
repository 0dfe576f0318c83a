// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.connection.IConnectionManager): one socket connection.
package com.xuhao.android.libsocket.sdk.connection;

import com.xuhao.android.libsocket.sdk.ISocketActionListener;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.bean.ISendable;

public interface IConnectionManager {

    IConnectionManager option(OkSocketOptions options);

    void connect();

    void disconnect();

    IConnectionManager send(ISendable sendable);

    void registerReceiver(ISocketActionListener listener);

    void unRegisterReceiver(ISocketActionListener listener);
}
