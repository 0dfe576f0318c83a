// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.connection.AbsReconnectionManager): reconnection policy
// type; the stand-in connection manager never reconnects on its own.
package com.xuhao.android.libsocket.sdk.connection;

public abstract class AbsReconnectionManager {
}
