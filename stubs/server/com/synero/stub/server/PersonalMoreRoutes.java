/*
 * Part of the backend stand-in (see Backend): the personal centre's credits, credit mall, video collections, card,
 * balance, addresses and areas (module personal), the events (saasactivity) and the ID-card recognition
 * (livedetection). Collections: "users" {credits, balance} (the credit balance, as MasterShowRoutes keeps it);
 * "credit_details" {uid, event_note, scores, create_at} (written on exchange); "credit_tasks" {id, name, desc,
 * show_scores, items [{name}]}; "credit_goods" {id, goods_name, goods_pic, imgs [], credit_price, market_price, stock,
 * description, lingqu_note, mianze_note}; "credit_orders" {id, order_sn, uid, goods_id, goods_name, goods_pic,
 * goods_num, total_credit, status_text, created_at, lingqu_note} (written); "yaoyaole_shots" {id, client_id, uid,
 * goods_id, order_sn, goods_num, status_text, created_at, lingqu_note}; "yaoyaole_prizes" {id, client_id,
 * goods_name, imgs []}; "vod_collects" {id, uid, client_id, title, cover, created_at}; "cards" {uid, card_no,
 * card_name, expired_at, content}; "bills" {id, uid, title, amount, created_at}; "addresses" {id, uid, name,
 * mobile, address}; "areas" {id, name}; "activities" {id, title, cover, start_time, end_time, state_id, state_name,
 * area_id, tag_id, url}; "activity_states", "activity_areas", "activity_tags" {id, name}; "activity_joins" and
 * "activity_collects" {uid, activity_id}; "ocr_uploads" {uid, size} (written).
 */
package com.synero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.synero.stub.server.ShortVideoRoutes.LOGIN_INVALID;
import static com.synero.stub.server.ShortVideoRoutes.now;
import static com.synero.stub.server.ShortVideoRoutes.num;
import static com.synero.stub.server.ShortVideoRoutes.str;

public class PersonalMoreRoutes {

    public static void register(Backend b) {
        b.route("GET", "v4/areas", req -> Backend.ok(b.filter("areas", null, null)));

        // credits
        b.route("GET", "v4/credit/tasks", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("my_credit", String.valueOf(num(req.user, "credits")));
            data.add("task_info", array(b.filter("credit_tasks", null, null)));
            return Backend.ok(data);
        });
        b.route("GET", "v4/credit/details/page", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            String type = req.get("type", "all");
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject log : b.filter("credit_details", "uid", str(req.user, "uid"))) {
                int scores = num(log, "scores");
                if ("all".equals(type) || ("plus".equals(type) && scores >= 0) || ("minus".equals(type) && scores < 0)) {
                    logs.add(log);
                }
            }
            logs.sort((x, y) -> str(y, "create_at").compareTo(str(x, "create_at")));
            JsonObject page = page(logs, req, "page", "per_page");
            JsonObject data = new JsonObject();
            data.addProperty("cur_page", page.getAsJsonObject("_meta").get("current_page").getAsInt());
            data.addProperty("total_page", page.getAsJsonObject("_meta").get("page_count").getAsInt());
            data.add("list_data", page.get("items"));
            return Backend.ok(data);
        });

        // credit mall
        b.route("GET", "api/v4/credit-mall/goods", req -> {
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : b.filter("credit_goods", null, null)) {
                JsonObject o = g.deepCopy();
                if (!o.has("goods_pic") && o.has("imgs") && o.getAsJsonArray("imgs").size() > 0) {
                    o.add("goods_pic", o.getAsJsonArray("imgs").get(0));
                }
                goods.add(o);
            }
            return Backend.ok(page(goods, req, "cur_page", "per_page"));
        });
        b.route("GET", "api/v4/credit-mall/goods/{id}", req -> {
            JsonObject g = b.find("credit_goods", "id", req.get("id"));
            return g == null ? Backend.fail(40004, "商品不存在") : Backend.ok(g);
        });
        b.route("POST", "api/v4/credit-mall/exchange", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject g = b.find("credit_goods", "id", req.get("goods_id"));
            if (g == null) {
                return Backend.fail(40004, "商品不存在");
            }
            synchronized (b) {
                int n = req.getInt("goods_num", 0);
                if (n <= 0 || n > num(g, "stock")) {
                    return Backend.fail(40007, "库存不足");
                }
                int total = n * num(g, "credit_price");
                if (total > num(req.user, "credits")) {
                    return Backend.fail(40006, "您的积分不够");
                }
                req.user.addProperty("credits", num(req.user, "credits") - total);
                g.addProperty("stock", String.valueOf(num(g, "stock") - n));
                JsonObject log = new JsonObject();
                log.addProperty("uid", str(req.user, "uid"));
                log.addProperty("event_note", "兑换" + str(g, "goods_name"));
                log.addProperty("scores", String.valueOf(-total));
                log.addProperty("create_at", now());
                b.coll("credit_details").add(log);
                JsonObject order = new JsonObject();
                order.addProperty("id", b.newId());
                order.addProperty("order_sn", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                order.addProperty("uid", str(req.user, "uid"));
                order.addProperty("goods_id", str(g, "id"));
                order.addProperty("goods_name", str(g, "goods_name"));
                order.addProperty("goods_pic", g.has("imgs") && g.getAsJsonArray("imgs").size() > 0
                        ? g.getAsJsonArray("imgs").get(0).getAsString() : str(g, "goods_pic"));
                order.addProperty("goods_num", String.valueOf(n));
                order.addProperty("total_credit", String.valueOf(total));
                order.addProperty("status_text", "待领取");
                order.addProperty("created_at", now());
                order.addProperty("lingqu_note", str(g, "lingqu_note"));
                b.coll("credit_orders").add(order);
                JsonObject data = new JsonObject();
                data.addProperty("order_id", str(order, "id"));
                return Backend.ok(data);
            }
        });
        b.route("GET", "api/v4/credit-mall/orders", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            List<JsonObject> orders = b.filter("credit_orders", "uid", str(req.user, "uid"));
            orders.sort((x, y) -> Long.compare(num(y, "id"), num(x, "id")));
            return Backend.ok(page(orders, req, "cur_page", "per_page"));
        });
        b.route("GET", "api/v4/credit-mall/orders/{id}", req -> {
            JsonObject o = b.find("credit_orders", "id", req.get("id"));
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            return o == null || !str(o, "uid").equals(str(req.user, "uid")) ? Backend.fail(40004, "订单不存在") : Backend.ok(o);
        });
        b.route("GET", "api/v4/yaoyaole/prize-shot/{client_id}/{id}", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject o = byClient(b, "yaoyaole_shots", req);
            return o == null || !str(o, "uid").equals(str(req.user, "uid")) ? Backend.fail(40004, "订单不存在") : Backend.ok(o);
        });
        b.route("GET", "api/v4/yaoyaole/prize-app/{client_id}/{id}", req -> {
            JsonObject o = byClient(b, "yaoyaole_prizes", req);
            return o == null ? Backend.fail(40004, "奖品不存在") : Backend.ok(o);
        });

        // collected videos
        b.route("GET", "api/v4/vods/collects/{client_id}/{page}/{size}", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject v : b.filter("vod_collects", "uid", str(req.user, "uid"))) {
                if (str(v, "client_id").equals(req.get("client_id"))) {
                    mine.add(v);
                }
            }
            return Backend.ok(page(mine, req, "page", "size"));
        });
        b.route("POST", "api/v4/vods/cancel-collect/{client_id}", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            List<String> ids = Arrays.asList(req.get("vod_ids", "").split(","));
            for (JsonObject v : b.filter("vod_collects", "uid", str(req.user, "uid"))) {
                if (str(v, "client_id").equals(req.get("client_id")) && ids.contains(str(v, "id"))) {
                    b.coll("vod_collects").remove(v);
                }
            }
            return Backend.ok(new JsonObject());
        });

        // card, balance, bills, addresses
        b.route("GET", "v4/users/card", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject card = b.find("cards", "uid", str(req.user, "uid"));
            return Backend.ok(card == null ? new JsonObject() : card);
        });
        b.route("GET", "v4/balance", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("balance", String.format("%.2f", Double.parseDouble(str(req.user, "balance").isEmpty() ? "0" : str(req.user, "balance"))));
            return Backend.ok(data);
        });
        b.route("GET", "v4/balance/bills", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            List<JsonObject> bills = b.filter("bills", "uid", str(req.user, "uid"));
            bills.sort((x, y) -> str(y, "created_at").compareTo(str(x, "created_at")));
            return Backend.ok(page(bills, req, "page", "per_page"));
        });
        b.route("GET", "v4/users/address", req -> req.user == null ? Backend.fail(LOGIN_INVALID, "请先登录")
                : Backend.ok(b.filter("addresses", "uid", str(req.user, "uid"))));
        b.route("POST", "v4/users/address", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            if (req.get("name", "").isEmpty() || req.get("address", "").isEmpty() || !req.get("mobile", "").matches("1\\d{10}")) {
                return Backend.fail(40001, "地址信息不完整");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", b.newId());
            a.addProperty("uid", str(req.user, "uid"));
            for (String k : new String[]{"name", "mobile", "address"}) {
                a.addProperty(k, req.get(k));
            }
            b.coll("addresses").add(a);
            return Backend.ok(a);
        });
        b.route("DELETE", "v4/users/address/{id}", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject a = b.find("addresses", "id", req.get("id"));
            if (a == null || !str(a, "uid").equals(str(req.user, "uid"))) {
                return Backend.fail(40004, "地址不存在");
            }
            b.coll("addresses").remove(a);
            return Backend.ok(new JsonObject());
        });

        // events
        b.route("GET", "api/v4/activities", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : b.filter("activities", null, null)) {
                if (match(a, "state_id", req) && match(a, "area_id", req) && match(a, "tag_id", req)) {
                    out.add(a);
                }
            }
            return Backend.ok(page(out, req, "page", "per_page"));
        });
        b.route("GET", "api/v4/activities/tags", req -> {
            JsonObject data = new JsonObject();
            data.add("states", array(b.filter("activity_states", null, null)));
            data.add("areas", array(b.filter("activity_areas", null, null)));
            data.add("tags", array(b.filter("activity_tags", null, null)));
            return Backend.ok(data);
        });
        b.route("GET", "api/v4/activities/my", req -> mine(b, "activity_joins", req));
        b.route("GET", "api/v4/activities/collects", req -> mine(b, "activity_collects", req));

        // ID-card recognition: the crop is the whole picture (no recognition here), its box the picture's corners
        b.route("POST", "v4/users/ocr/idcard", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            String image = req.get("image", "");
            BufferedImage img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1))));
            } catch (IllegalArgumentException e) {
                img = null;
            }
            if (img == null) {
                return Backend.fail(40008, "无法识别身份证");
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("uid", str(req.user, "uid"));
            upload.addProperty("size", img.getWidth() + "x" + img.getHeight());
            b.coll("ocr_uploads").add(upload);
            JsonArray box = new JsonArray();
            for (int[] p : new int[][]{{0, 0}, {img.getWidth(), 0}, {img.getWidth(), img.getHeight()}, {0, img.getHeight()}}) {
                JsonArray pt = new JsonArray();
                pt.add(p[0]);
                pt.add(p[1]);
                box.add(pt);
            }
            JsonObject result = new JsonObject();
            result.addProperty("idcard", image);
            result.add("idcard_bbox", box);
            JsonObject data = new JsonObject();
            data.add("image_result", result);
            data.add("ocr_result", new JsonObject());
            return Backend.ok(data);
        });
    }

    private static boolean match(JsonObject rec, String key, Backend.Req req) {
        String want = req.get(key, "");
        return want.isEmpty() || want.equals(str(rec, key));
    }

    /** The events the signed-in user joined or collected, newest mark first. */
    private static Object mine(Backend b, String marks, Backend.Req req) {
        if (req.user == null) {
            return Backend.fail(LOGIN_INVALID, "请先登录");
        }
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> own = b.filter(marks, "uid", str(req.user, "uid"));
        for (int i = own.size() - 1; i >= 0; i--) {
            JsonObject a = b.find("activities", "id", str(own.get(i), "activity_id"));
            if (a != null) {
                out.add(a);
            }
        }
        return Backend.ok(page(out, req, "page", "per_page"));
    }

    private static JsonObject byClient(Backend b, String coll, Backend.Req req) {
        for (JsonObject o : b.filter(coll, "id", req.get("id"))) {
            if (str(o, "client_id").equals(req.get("client_id"))) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }

    private static JsonObject page(List<JsonObject> all, Backend.Req req, String pageKey, String sizeKey) {
        req.params.put("page", req.get(pageKey, "1"));
        req.params.put("pagesize", req.get(sizeKey, "20"));
        return Backend.page(all, req);
    }
}
