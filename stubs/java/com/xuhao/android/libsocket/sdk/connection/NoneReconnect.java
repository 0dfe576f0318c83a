// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.connection.NoneReconnect): no automatic reconnection.
package com.xuhao.android.libsocket.sdk.connection;

public class NoneReconnect extends AbsReconnectionManager {
}
