// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.OkSocketOptions): write chunk size, reconnection policy
// and the fixed frame format (4-byte big-endian body length before each frame read; writes go out as given).
package com.xuhao.android.libsocket.sdk;

import com.xuhao.android.libsocket.sdk.connection.AbsReconnectionManager;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;

public class OkSocketOptions {

    private int mWritePackageBytes = 100;
    private int mConnectTimeoutSecond = 3;
    private AbsReconnectionManager mReconnectionManager = new NoneReconnect();

    public static OkSocketOptions getDefault() {
        return new OkSocketOptions();
    }

    public int getWritePackageBytes() {
        return mWritePackageBytes;
    }

    public int getConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    public static class Builder {
        private final OkSocketOptions mOptions = new OkSocketOptions();

        public Builder setWritePackageBytes(int writePackageBytes) {
            mOptions.mWritePackageBytes = writePackageBytes;
            return this;
        }

        public Builder setReconnectionManager(AbsReconnectionManager reconnectionManager) {
            mOptions.mReconnectionManager = reconnectionManager;
            return this;
        }

        public OkSocketOptions build() {
            return mOptions;
        }
    }
}
