// Stand-in for OkSocket (com.xuhao.android.libsocket.sdk.bean.IPulseSendable): a keep-alive packet.
package com.xuhao.android.libsocket.sdk.bean;

public interface IPulseSendable extends ISendable {
}
