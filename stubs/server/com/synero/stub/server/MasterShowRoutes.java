/*
 * Part of the backend stand-in (see Backend): the host-show (zhuboxiu) routes of modules mastershow and
 * pushflowzbtlalivc, with the gifts (reward) and the credit balance they use. Collections:
 * "zhuboxiu_rooms" {id, name, anchor_uid, anchor_name, anchor_avatar, cover, default_image, begin_at, state (0 notice,
 * 1 live, 2 replay, 3 closed), stream_state, views, ups, comments, is_comment, show_comment, show_barrage, show_style,
 * share_dispatch, seat {id, seat_number, description, pull_stream, push_stream}, replay {...}};
 * "zhuboxiu_replays" {id, room_id, seat_id, replay_stream, file_type}; "zhuboxiu_msgs" {id, room_id, uid, nick_name,
 * content, imageUrl, created_at} (chat, written by RoomSocketPeer); "zhuboxiu_goods" {room_id, goods_id, goods_img,
 * goods_name, goods_price, goods_url, explaining (1 = being explained)}; "zhuboxiu_applies" {uid, city_id, state};
 * "zhuboxiu_setting" {zhuboxiu_auto_play}; "reward_prizes" {id, app_id, title, credit_price, cash_price,
 * original_img, thumb_img}; "reward_sends" (written); "pay_orders" {pay_sn, title, amount, uid, status} (written);
 * "credit_details" {uid, event_note, scores, create_at, app_id, event_code, obj_id} (written); "credit_rules" {app_id,
 * event_code, score, note} (credit events); the balance is "credits" of the "users" record.
 */
package com.synero.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.synero.stub.server.ShortVideoRoutes.LOGIN_INVALID;
import static com.synero.stub.server.ShortVideoRoutes.now;
import static com.synero.stub.server.ShortVideoRoutes.num;
import static com.synero.stub.server.ShortVideoRoutes.str;

public class MasterShowRoutes {

    public static void register(Backend b) {
        b.route("GET", "api/v4/zhuboxiu/v2/rooms", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : b.filter("zhuboxiu_rooms", null, null)) {
                out.add(room(b, r));
            }
            return Backend.ok(page(out, req, "current_page", "per_page"));
        });
        b.route("GET", "api/v4/zhuboxiu/v2/rooms/replays", req ->
                Backend.ok(page(b.filter("zhuboxiu_replays", "room_id", req.get("room_id", "")), req, "page", "per_page")));
        b.route("GET", "api/v4/zhuboxiu/v2/rooms/{rooms_id}", req -> {
            JsonObject r = b.find("zhuboxiu_rooms", "id", req.get("rooms_id"));
            return r == null ? Backend.fail(40004, "直播间不存在") : Backend.ok(room(b, r));
        });
        b.route("PUT", "api/v4/zhuboxiu/rooms/{id}/browse", req -> count(b, req.get("id"), "views"));
        b.route("PUT", "api/v4/zhuboxiu/rooms/{id}/like", req -> count(b, req.get("id"), "ups"));

        // The latest messages, oldest first, as the chat list shows them.
        b.route("GET", "api/v4/zhuboxiu/msgs/{rooms_id}", req -> {
            List<JsonObject> all = b.filter("zhuboxiu_msgs", "room_id", req.get("rooms_id"));
            List<JsonObject> latest = new ArrayList<>(all.subList(Math.max(0, all.size() - 20), all.size()));
            JsonObject data = page(latest, req, "page", "per_page");
            data.getAsJsonObject("_meta").addProperty("total_count", all.size());
            return Backend.ok(data);
        });

        b.route("GET", "api/v4/zhuboxiu/v2/rooms/{room_id}/goods", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : b.filter("zhuboxiu_goods", "room_id", req.get("room_id"))) {
                out.add(g);
            }
            return Backend.ok(page(out, req, "page", "per_page"));
        });
        b.route("GET", "api/v4/zhuboxiu/v2/rooms/{room_id}/explain-goods", req -> {
            JsonObject data = new JsonObject();
            data.add("goods", new JsonObject());
            for (JsonObject g : b.filter("zhuboxiu_goods", "room_id", req.get("room_id"))) {
                if (num(g, "explaining") == 1) {
                    data.add("goods", g.deepCopy());
                }
            }
            return Backend.ok(data);
        });

        b.route("GET", "v4/zhuboxiu/setting", req -> {
            List<JsonObject> all = b.filter("zhuboxiu_setting", null, null);
            return Backend.ok(all.isEmpty() ? new JsonObject() : all.get(0));
        });

        b.route("POST", "api/v4/zhuboxiu/user/apply/check", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject state = new JsonObject();
            state.addProperty("state", num(apply(b, req), "state"));
            return Backend.ok(state);
        });
        b.route("POST", "api/v4/zhuboxiu/v2/room/start", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            if (num(apply(b, req), "state") != 2) {
                return Backend.fail(40003, "您还没有直播权限");
            }
            synchronized (b) {
                JsonObject r = b.find("zhuboxiu_rooms", "anchor_uid", str(req.user, "uid"));
                if (r == null) {
                    r = new JsonObject();
                    r.addProperty("id", b.newId());
                    r.addProperty("anchor_uid", str(req.user, "uid"));
                    r.addProperty("name", str(req.user, "nick_name") + "的直播间");
                    r.addProperty("views", 0);
                    r.addProperty("ups", 0);
                    r.addProperty("comments", 0);
                    r.addProperty("is_comment", 1);
                    r.addProperty("show_comment", 1);
                    b.coll("zhuboxiu_rooms").add(0, r);
                }
                r.addProperty("anchor_name", str(req.user, "nick_name"));
                r.addProperty("anchor_avatar", str(req.user, "avatar"));
                JsonObject seat = r.has("seat") && r.get("seat").isJsonObject() ? r.getAsJsonObject("seat") : new JsonObject();
                if (str(seat, "push_stream").isEmpty()) {
                    seat.addProperty("id", str(r, "id"));
                    seat.addProperty("push_stream", "rtmp://" + Backend.HOST + "/live/" + str(r, "id"));
                    seat.addProperty("pull_stream", "rtmp://" + Backend.HOST + "/live/" + str(r, "id"));
                }
                r.add("seat", seat);
                r.addProperty("state", 1);
                r.addProperty("stream_state", 0);
                r.addProperty("begin_at", now());
                JsonObject data = new JsonObject();
                data.addProperty("id", str(r, "id"));
                data.addProperty("push_stream", str(seat, "push_stream"));
                return Backend.ok(data);
            }
        });
        b.route("POST", "api/v4/zhuboxiu/v2/room/stop", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject r = b.find("zhuboxiu_rooms", "id", req.get("room_id"));
            if (r == null || !str(r, "anchor_uid").equals(str(req.user, "uid"))) {
                return Backend.fail(40004, "直播间不存在");
            }
            synchronized (b) {
                r.addProperty("state", 3);
                r.addProperty("stream_state", 1);
            }
            return Backend.ok(new JsonObject());
        });

        b.route("GET", "v4/credits", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject credit = new JsonObject();
            credit.addProperty("scores", String.valueOf(num(req.user, "credits")));
            return Backend.ok(credit);
        });
        // A credit event of an action: the score of the matching "credit_rules" record {app_id, event_code, score, note},
        // added to the user's credits once per object (kept in "credit_details").
        b.route("POST", "v4/credit/events", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject event = new JsonObject();
            event.addProperty("score", 0);
            event.addProperty("note", "");
            synchronized (b) {
                for (JsonObject rule : b.filter("credit_rules", "event_code", req.get("event_code", ""))) {
                    if (!str(rule, "app_id").equals(req.get("app_id", ""))) {
                        continue;
                    }
                    for (JsonObject d : b.filter("credit_details", "uid", str(req.user, "uid"))) {
                        if (str(d, "event_code").equals(str(rule, "event_code")) && str(d, "obj_id").equals(req.get("obj_id", ""))) {
                            return Backend.ok(event);
                        }
                    }
                    int score = num(rule, "score");
                    req.user.addProperty("credits", num(req.user, "credits") + score);
                    JsonObject log = new JsonObject();
                    log.addProperty("uid", str(req.user, "uid"));
                    log.addProperty("app_id", str(rule, "app_id"));
                    log.addProperty("event_code", str(rule, "event_code"));
                    log.addProperty("obj_id", req.get("obj_id", ""));
                    log.addProperty("event_note", str(rule, "note"));
                    log.addProperty("scores", String.valueOf(score));
                    log.addProperty("create_at", now());
                    b.coll("credit_details").add(log);
                    event.addProperty("score", score);
                    event.addProperty("note", str(rule, "note"));
                }
            }
            return Backend.ok(event);
        });
        b.route("GET", "v4/reward/prizes", req ->
                Backend.ok(page(b.filter("reward_prizes", "app_id", req.get("app_id", "")), req, "cur_page", "per_page")));
        b.route("POST", "v4/reward/send", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject prize = b.find("reward_prizes", "id", req.get("prize_id"));
            if (prize == null || !str(prize, "app_id").equals(req.get("app_id", ""))) {
                return Backend.fail(40004, "礼物不存在");
            }
            synchronized (b) {
                JsonObject send = new JsonObject();
                send.addProperty("id", b.newId());
                send.addProperty("uid", str(req.user, "uid"));
                for (String k : new String[]{"app_id", "prize_id", "obj_id", "obj_title", "obj_user"}) {
                    send.addProperty(k, req.get(k, ""));
                }
                send.addProperty("created_at", now());
                JsonObject pay = new JsonObject();
                double cash = Double.parseDouble(str(prize, "cash_price").isEmpty() ? "0" : str(prize, "cash_price"));
                if (cash > 0) {
                    JsonObject order = new JsonObject();
                    order.addProperty("pay_sn", UUID.randomUUID().toString().replace("-", ""));
                    order.addProperty("title", str(prize, "title"));
                    order.addProperty("amount", str(prize, "cash_price"));
                    order.addProperty("uid", str(req.user, "uid"));
                    order.addProperty("status", "unpaid");
                    b.coll("pay_orders").add(order);
                    send.addProperty("pay_sn", str(order, "pay_sn"));
                    pay.addProperty("need_pay", 1);
                    pay.addProperty("pay_data", str(order, "pay_sn"));
                } else {
                    int price = num(prize, "credit_price");
                    if (price > num(req.user, "credits")) {
                        return Backend.fail(40006, "您的积分不够");
                    }
                    req.user.addProperty("credits", num(req.user, "credits") - price);
                    if (price > 0) {
                        JsonObject log = new JsonObject();
                        log.addProperty("uid", str(req.user, "uid"));
                        log.addProperty("event_note", "赠送礼物" + str(prize, "title"));
                        log.addProperty("scores", String.valueOf(-price));
                        log.addProperty("create_at", now());
                        b.coll("credit_details").add(log);
                    }
                    pay.addProperty("need_pay", 0);
                    pay.addProperty("pay_data", "");
                }
                b.coll("reward_sends").add(send);
                return Backend.ok(pay);
            }
        });
    }

    /** A room as RoomBean / RoomDetailBean read it; comments is text, replay defaults to the room's first replay. */
    static JsonObject room(Backend b, JsonObject r) {
        JsonObject o = r.deepCopy();
        o.addProperty("views", String.valueOf(num(r, "views")));
        o.addProperty("ups", String.valueOf(num(r, "ups")));
        o.addProperty("comments", String.valueOf(num(r, "comments")));
        if (!o.has("replay")) {
            List<JsonObject> replays = b.filter("zhuboxiu_replays", "room_id", str(r, "id"));
            if (!replays.isEmpty()) {
                o.add("replay", replays.get(0));
            }
        }
        return o;
    }

    /** One more view or like of a room (and of its live or replay share of the count). */
    private static Object count(Backend b, String id, String key) {
        synchronized (b) {
            JsonObject r = b.find("zhuboxiu_rooms", "id", id);
            if (r == null) {
                return Backend.fail(40004, "直播间不存在");
            }
            r.addProperty(key, num(r, key) + 1);
            String share = num(r, "state") == 1 ? "living_" + key : num(r, "state") == 2 ? "replay_" + key : null;
            if (share != null) {
                r.addProperty(share, num(r, share) + 1);
            }
            return Backend.ok(new JsonObject());
        }
    }

    private static JsonObject apply(Backend b, Backend.Req req) {
        for (JsonObject a : b.filter("zhuboxiu_applies", "uid", str(req.user, "uid"))) {
            if (!a.has("city_id") || str(a, "city_id").equals(req.get("city_id", ""))) {
                return a;
            }
        }
        return null;
    }

    /** Backend.page with this endpoint's names for the page and its size. */
    private static JsonObject page(List<JsonObject> all, Backend.Req req, String pageKey, String sizeKey) {
        req.params.put("page", req.get(pageKey, "1"));
        req.params.put("pagesize", req.get(sizeKey, "20"));
        return Backend.page(all, req);
    }
}
