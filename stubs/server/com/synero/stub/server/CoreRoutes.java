/*
 * Part of the backend stand-in (see Backend): the core modules' routes - remote config ("configs"), ads by position
 * ("ads": AdCollection records with "position" and "items"; "video_ads"), the update check ("versions"), uploads
 * ("files", bytes kept in Backend.blobs and served at the URL it answers; "upload_ids"), reports ("reports"), the
 * statistics upload ("stats") and payments ("orders"; the payment stand-in leaves every order unpaid). Users, tokens and the signature are in Users.
 */
package com.synero.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

public class CoreRoutes {

    public static void register(Backend b) {
        Users.register(b);

        Backend.Handler config = req -> Backend.ok(first(b, "configs"));
        b.route("GET", "v4/configs", config);
        b.route("GET", "config\\.html", config);

        Backend.Handler ads = req -> Backend.ok(Backend.page(byBatch(b, req.get("batch", "")), req));
        b.route("GET", "v4/ads", ads);
        b.route("GET", "v4/ads/news", ads);
        b.route("GET", "startup_ad\\.html", ads);
        b.route("GET", "tan_ad\\.html", ads);
        b.route("GET", "v4/ads/video", req -> Backend.ok(first(b, "video_ads")));

        b.route("GET", "v4/app/update", req -> {
            JsonObject latest = null;
            for (JsonObject v : b.filter("versions", null, null)) {
                if (latest == null || newer(Users.str(v, "version"), Users.str(latest, "version"))) {
                    latest = v;
                }
            }
            JsonObject data = latest == null ? new JsonObject() : latest.deepCopy();
            data.addProperty("need_update", latest == null ? 0 : 1);
            return Backend.ok(data);
        });

        b.route("POST", "api/v4/file/get-upload-id", req -> {
            JsonObject id = new JsonObject();
            id.addProperty("upload_id", UUID.randomUUID().toString().replace("-", ""));
            b.coll("upload_ids").add(id);
            return Backend.ok(id);
        });
        for (String kind : new String[]{"images", "videos", "audios", "avatars", "files"}) {
            b.route("POST", "v4/" + kind, req -> upload(b, req, kind));
        }
        b.route("GET", "files/{id}/{name}", req -> {
            JsonObject f = b.find("files", "id", req.get("id"));
            byte[] bytes = b.blobs.get(req.get("id"));
            return f == null || bytes == null ? new Backend.Raw(404, "text/plain", new byte[0])
                    : new Backend.Raw(200, Users.str(f, "type"), bytes);
        });

        b.route("POST", "v4/reports", req -> {
            String tag = req.get("tag_id", "");
            boolean known = false;
            for (JsonElement r : asset("reason.json").getAsJsonArray("items")) {
                known |= tag.equals(r.getAsJsonObject().get("id").getAsString());
            }
            if (!known || req.get("object_entity_id", "").isEmpty()) {
                return Backend.fail(40001, "举报参数错误");
            }
            JsonObject report = new JsonObject();
            report.addProperty("id", b.newId());
            for (String k : new String[]{"appid", "object_entity_id", "object_name", "tag_id", "content"}) {
                report.addProperty(k, req.get(k, ""));
            }
            report.addProperty("uid", req.user == null ? "" : Users.str(req.user, "uid"));
            b.coll("reports").add(report);
            return Backend.ok(report);
        });

        // Payments: the order ("orders": pay_sn, title, amount, uid) with the channels; a payment itself stays unpaid.
        b.route("GET", "v4/pay/order/getbanks", req -> {
            JsonObject order = b.find("orders", "pay_sn", req.get("pay_sn"));
            if (order == null) {
                return Backend.fail(40020, "订单不存在");
            }
            JsonObject data = order.deepCopy();
            JsonObject owner = req.user != null ? req.user : b.find("users", "uid", Users.str(order, "uid"));
            data.addProperty("balance", owner == null ? "" : Users.str(owner, "balance"));
            data.add("banks", JsonParser.parseString("[{pay_source:'weixin',name:'微信支付'},{pay_source:'balance',name:'余额支付'}]"));
            return Backend.ok(data);
        });
        b.route("POST", "v4/pay/order/purchase", req -> {
            JsonObject order = b.find("orders", "pay_sn", req.get("pay_sn"));
            if (order == null) {
                return Backend.fail(40020, "订单不存在");
            }
            JsonObject p = new JsonObject();
            p.addProperty("pay_sn", Users.str(order, "pay_sn"));
            p.addProperty("pay_status", Users.str(order, "pay_status").isEmpty() ? "0" : Users.str(order, "pay_status"));
            p.addProperty("pay_url", "native://pay" + req.get("pay_source", "") + "/?act=index&prepayid=" + Users.str(order, "pay_sn"));
            return Backend.ok(p);
        });
        b.route("POST", "v4/balance/consume", req -> {
            JsonObject order = b.find("orders", "pay_sn", req.get("pay_sn"));
            if (order == null || req.user == null) {
                return Backend.fail(order == null ? 40020 : Users.LOGIN_INVALID, order == null ? "订单不存在" : "请先登录");
            }
            if (!req.get("pay_pwd", "").equals(Users.str(req.user, "pay_pwd"))) {
                return Backend.fail(40021, "支付密码错误");
            }
            double balance = Users.str(req.user, "balance").isEmpty() ? 0 : Double.parseDouble(Users.str(req.user, "balance"));
            return balance < Double.parseDouble(Users.str(order, "amount")) ? Backend.fail(40022, "余额不足") : Backend.fail(40023, "支付未完成");
        });

        b.route("POST", "v1/stat/merge", req -> {
            JsonObject stat = req.json();
            stat.addProperty("appId", req.headers.getOrDefault("appid", ""));
            stat.addProperty("sequence", req.headers.getOrDefault("sequence", ""));
            b.coll("stats").add(stat);
            return Backend.ok(new JsonObject());
        });
    }

    static JsonObject first(Backend b, String coll) {
        List<JsonObject> all = b.filter(coll, null, null);
        return all.isEmpty() ? new JsonObject() : all.get(0);
    }

    /** The ad positions named in batch ("1002,1003"), in that order. */
    private static List<JsonObject> byBatch(Backend b, String batch) {
        List<JsonObject> out = new ArrayList<>();
        for (String pos : batch.split(",")) {
            out.addAll(b.filter("ads", "position", pos.trim()));
        }
        return out;
    }

    /** True when version a ("1.2.10") is above b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static Object upload(Backend b, Backend.Req req, String kind) throws Exception {
        if ("1".equals(req.get("is_check")) && b.find("upload_ids", "upload_id", req.get("upload_id")) == null) {
            return Backend.fail(40002, "上传 ID 无效");
        }
        byte[] bytes = req.files.get("content");
        String name = req.fileNames.get("content");
        if (bytes == null && req.get("content") != null) {
            String content = req.get("content");
            bytes = Base64.getMimeDecoder().decode(content.substring(content.indexOf(',') + 1));
            name = "image.jpg";
        }
        if (bytes == null) {
            return Backend.fail(40003, "没有上传文件");
        }
        String id = b.newId();
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("kind", kind);
        f.addProperty("name", name);
        String type = URLConnection.guessContentTypeFromName(name);
        f.addProperty("type", req.get("type", type == null ? "application/octet-stream" : type));
        f.addProperty("appid", req.get("appid", ""));
        f.addProperty("is_private", req.get("is_private", "0"));
        f.addProperty("uid", req.user == null ? "" : Users.str(req.user, "uid"));
        f.addProperty("url", Backend.baseUrl() + "files/" + id + "/" + name);
        BufferedImage img = "images".equals(kind) || "avatars".equals(kind) ? ImageIO.read(new ByteArrayInputStream(bytes)) : null;
        f.addProperty("image_width", img == null ? 0 : img.getWidth());
        f.addProperty("image_height", img == null ? 0 : img.getHeight());
        b.blobs.put(id, bytes);
        b.coll("files").add(f);
        if ("avatars".equals(kind) && req.user != null) {
            req.user.addProperty("avatar", Users.str(f, "url"));
        }
        return Backend.ok(f);
    }

    /** One of the app's asset files, which the app and this server share. */
    static JsonObject asset(String name) throws Exception {
        File f = new File(System.getProperty("user.dir"), "src/main/assets/" + name);
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
