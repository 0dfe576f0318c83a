/*
 * Part of the backend stand-in (see Backend): the host-show room socket that mastershow's SocketUtil, its room screens
 * and the anchor push screen talk to through OkSocket. The app writes bare JSON objects one after another (MsgBean, no
 * header); this peer answers frames of a 4-byte big-endian length and a JSON body {code, message, data{...}}.
 * Actions: auth (joins the room, answers type sign_ok), now (the room's views/ups/comments), chat and gift (signed in
 * only; kept in "zhuboxiu_msgs" and sent to everyone in the room). Requests carry the app's signature (client secret,
 * or the token pair when signed in; the anchor screen's frames carry the rndcode they are signed with). It listens on
 * zhuboxiu_config.zhuboxiu_port of the first "configs" record (18081 when none), the address the app reads from the
 * remote config.
 */
package com.synero.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.synero.stub.server.ShortVideoRoutes.LOGIN_INVALID;
import static com.synero.stub.server.ShortVideoRoutes.now;
import static com.synero.stub.server.ShortVideoRoutes.num;
import static com.synero.stub.server.ShortVideoRoutes.str;

public class RoomSocketPeer {

    private static RoomSocketPeer current;

    private final Backend b;
    private final ServerSocket server;
    private final List<Peer> peers = new CopyOnWriteArrayList<>();

    /** One app connection and the room it joined by auth. */
    private class Peer {
        final Socket socket;
        final DataOutputStream out;
        volatile String roomId;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(JsonObject frame) {
            byte[] body = frame.toString().getBytes(StandardCharsets.UTF_8);
            try {
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            peers.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Starts the peer for this backend, closing the one of an earlier start. */
    public static synchronized RoomSocketPeer start(Backend b) throws IOException {
        stop();
        current = new RoomSocketPeer(b, port(b));
        return current;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    private static int port(Backend b) {
        List<JsonObject> configs = b.filter("configs", null, null);
        if (!configs.isEmpty() && configs.get(0).has("zhuboxiu_config") && configs.get(0).get("zhuboxiu_config").isJsonObject()) {
            int port = num(configs.get(0).getAsJsonObject("zhuboxiu_config"), "zhuboxiu_port");
            if (port > 0) {
                return port;
            }
        }
        return 18081;
    }

    private RoomSocketPeer(Backend b, int port) throws IOException {
        this.b = b;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(Backend.HOST), port));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Peer peer = new Peer(server.accept());
                    peers.add(peer);
                    Thread t = new Thread(() -> read(peer), "room-socket-peer");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "room-socket-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Peer p : peers) {
            p.close();
        }
    }

    private void read(Peer peer) {
        try {
            JsonReader in = new JsonReader(new InputStreamReader(peer.socket.getInputStream(), StandardCharsets.UTF_8));
            in.setLenient(true);
            while (in.peek() != JsonToken.END_DOCUMENT) {
                JsonObject msg = JsonParser.parseReader(in).getAsJsonObject();
                Map<String, String> params = new HashMap<>();
                for (String k : msg.keySet()) {
                    // a null value is signed by the app as the text "null"
                    params.put(k, msg.get(k).isJsonNull() ? "null" : str(msg, k));
                }
                handle(peer, params);
            }
        } catch (Exception e) {
            // the app closed the connection or sent something that is no JSON object
        }
        peer.close();
    }

    private void handle(Peer peer, Map<String, String> params) throws Exception {
        String action = params.getOrDefault("action", "");
        String roomId = params.getOrDefault("room_id", "");
        JsonObject user = null;
        String token = params.get("access_token");
        String expected;
        if (token != null && !token.isEmpty()) {
            JsonObject t = b.find("tokens", "access_token", token);
            if (t == null) {
                peer.send(Backend.fail(LOGIN_INVALID, "登录已失效，请重新登录"));
                return;
            }
            user = b.find("users", "uid", str(t, "uid"));
            expected = Users.sign(params, "access_token_secret", str(t, "access_token_secret"));
        } else if (params.containsKey("rndcode")) {
            // the anchor screen signs with the rndcode it sends along (pushflowzbtlalivc KeySignature)
            expected = Users.sign(params, "rndcode", params.get("rndcode"));
        } else {
            expected = Users.sign(params, "client_secret_key", Users.clientSecret());
        }
        if (!expected.equals(params.get("signature"))) {
            peer.send(Backend.fail(10001, "签名错误"));
            return;
        }
        JsonObject room = b.find("zhuboxiu_rooms", "id", roomId);
        if (room == null) {
            peer.send(Backend.fail(40004, "直播间不存在"));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("action", action);
        data.addProperty("room_id", roomId);
        switch (action) {
            case "auth":
                peer.roomId = roomId;
                data.addProperty("type", "sign_ok");
                peer.send(Backend.ok(data));
                break;
            case "now":
                JsonObject shown = MasterShowRoutes.room(b, room);
                for (String k : new String[]{"views", "ups", "comments"}) {
                    data.addProperty(k, str(shown, k));
                }
                peer.send(Backend.ok(data));
                break;
            case "chat":
            case "gift":
                if (user == null) {
                    peer.send(Backend.fail(LOGIN_INVALID, "请先登录"));
                    return;
                }
                String nickname = str(user, "nick_name").isEmpty() ? params.getOrDefault("nickname", "") : str(user, "nick_name");
                String text = params.getOrDefault("msg", "");
                if (text.trim().isEmpty()) {
                    peer.send(Backend.fail(40001, "评论不能为空"));
                    return;
                }
                JsonObject m = new JsonObject();
                m.addProperty("id", b.newId());
                m.addProperty("room_id", roomId);
                m.addProperty("uid", str(user, "uid"));
                m.addProperty("nick_name", nickname);
                m.addProperty("content", text);
                m.addProperty("imageUrl", "gift".equals(action) ? params.getOrDefault("image", "") : "");
                m.addProperty("created_at", now());
                synchronized (b) {
                    b.coll("zhuboxiu_msgs").add(m);
                    if ("chat".equals(action)) {
                        room.addProperty("comments", num(room, "comments") + 1);
                    }
                }
                data.addProperty("msg", text);
                data.addProperty("nickname", nickname);
                if ("gift".equals(action)) {
                    data.addProperty("image", params.getOrDefault("image", ""));
                }
                JsonObject frame = Backend.ok(data);
                for (Peer p : peers) {
                    if (roomId.equals(p.roomId)) {
                        p.send(frame);
                    }
                }
                break;
            default:
                peer.send(Backend.fail(40000, "未知的 action"));
        }
    }
}
