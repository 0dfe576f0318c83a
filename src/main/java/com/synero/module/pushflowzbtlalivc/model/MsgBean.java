/*
 * Wraps a parameter map as a socket message. It serialises the map to JSON text once, at
 * construction. The socket library then calls parse() to get the bytes to send, with no length
 * prefix or header added.
 */
package com.synero.module.pushflowzbtlalivc.model;

import com.xuhao.android.libsocket.sdk.bean.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONObject;

public class MsgBean implements ISendable {
    /**
     * Stays "" when JSON conversion throws, so parse() then returns a zero-length array.
     */
    private String content="";
    public MsgBean(HashMap params)
    {
        try {
            JSONObject json=new JSONObject(params);
            content=json.toString();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public byte[] parse() {
        // Uses the platform default charset, which is UTF-8 on Android, so the receiver must
        // decode the text with the same charset.
        byte[] body = content.getBytes(Charset.defaultCharset());
        // The buffer is sized exactly to the body, so array() returns the body bytes unchanged;
        // byte order has no effect on put(byte[]).
        ByteBuffer bb = ByteBuffer.allocate( body.length);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.put(body);
        return bb.array();
    }
}
