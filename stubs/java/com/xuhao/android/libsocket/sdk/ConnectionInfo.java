// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.ConnectionInfo): the host and port of one socket server.
package com.xuhao.android.libsocket.sdk;

public class ConnectionInfo {

    private final String mIp;
    private final int mPort;

    public ConnectionInfo(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectionInfo)) {
            return false;
        }
        ConnectionInfo that = (ConnectionInfo) o;
        return mPort == that.mPort && (mIp == null ? that.mIp == null : mIp.equals(that.mIp));
    }

    @Override
    public int hashCode() {
        return 31 * (mIp != null ? mIp.hashCode() : 0) + mPort;
    }
}
