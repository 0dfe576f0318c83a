// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.bean.ISendable): bytes to write, sent as they are.
package com.xuhao.android.libsocket.sdk.bean;

public interface ISendable {
    byte[] parse();
}
