// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.bean.OriginalData): one frame read from the server,
// its 4-byte header and its body.
package com.xuhao.android.libsocket.sdk.bean;

public class OriginalData {

    private byte[] mHeadBytes;
    private byte[] mBodyBytes;

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public void setHeadBytes(byte[] headBytes) {
        mHeadBytes = headBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        mBodyBytes = bodyBytes;
    }
}
