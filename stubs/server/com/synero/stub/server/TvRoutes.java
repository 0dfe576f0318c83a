/*
 * Part of the backend stand-in (see Backend): live TV and radio (api/v4/telecasts/..., the boutique groups
 * api/v4/vod/high-quality-cates/...) and the replay / video-on-demand module (api/vod/...).
 * Collections: "live_channels" {id, channel_id, name, icon_url, bottom_image, play_type, type ("0"/"1" video,
 * "2" radio), play_url, current_program}; "live_programs" {id, channel_id, name, start_time, end_time, play_url};
 * "vod_boutiques" {id, client_id, cate_type, name, items:[{id, name, image_url}]};
 * "vod_categories" {id, tpe ("1" replay, "2" on demand), title, cover, link};
 * "vod_videos" {id, cid, tpe, title, description, player_bg, media_type, play_url, share_link, released_at};
 * "vod_comments" {id, obj_id, tpe, uid, nick_name, avatar, content, time_str} (written);
 * "vod_favs" {obj_id, tpe, uid, created_at} (written).
 */
package com.synero.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.synero.stub.server.BbsRoutes.needLogin;
import static com.synero.stub.server.BbsRoutes.now;
import static com.synero.stub.server.BbsRoutes.str;
import static com.synero.stub.server.BbsRoutes.uid;

public class TvRoutes {

    public static void register(Backend b) {
        b.route("GET", "api/v4/telecasts/channels", req -> Backend.ok(Backend.page(b.filter("live_channels", null, null), req)));
        b.route("GET", "api/v4/telecasts/channels/programs", req ->
                Backend.ok(Backend.page(b.filter("live_programs", "channel_id", req.get("channel_id", "")), req)));
        b.route("GET", "api/v4/vod/high-quality-cates/{client_id}/{cate_type}", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : b.filter("vod_boutiques", "cate_type", req.get("cate_type"))) {
                if (!g.has("client_id") || str(g, "client_id").equals(req.get("client_id"))) {
                    out.add(g);
                }
            }
            return Backend.ok(Backend.page(out, req));
        });

        b.route("GET", "api/vod/categories", req -> Backend.ok(Backend.page(b.filter("vod_categories", "tpe", req.get("tpe")), req)));
        b.route("GET", "api/vod/videos", req -> Backend.ok(BbsRoutes.page(b.filter("vod_videos", "cid", req.get("cid", "")), req, v -> video(b, v, req))));
        b.route("GET", "api/vod/videos/favs", req -> {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : mine(b, "vod_favs", req)) {
                JsonObject v = b.find("vod_videos", "id", str(f, "obj_id"));
                JsonObject row = new JsonObject();
                row.addProperty("obj_id", str(f, "obj_id"));
                row.addProperty("obj_title", str(v, "title"));
                row.addProperty("cover", str(v, "player_bg"));
                row.addProperty("created_at", str(f, "created_at"));
                out.add(row);
            }
            return Backend.ok(Backend.page(out, req));
        });
        b.route("GET", "api/vod/videos/{id}", req -> {
            JsonObject v = b.find("vod_videos", "id", req.get("id"));
            return v == null ? Backend.fail(40004, "视频不存在") : Backend.ok(video(b, v, req));
        });
        b.route("POST", "api/vod/videos/{id}/fav", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (b.find("vod_videos", "id", req.get("id")) == null) {
                return Backend.fail(40004, "视频不存在");
            }
            if (fav(b, req.get("id"), uid(req)) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("obj_id", req.get("id"));
                f.addProperty("tpe", req.get("tpe", ""));
                f.addProperty("uid", uid(req));
                f.addProperty("created_at", now());
                b.coll("vod_favs").add(f);
            }
            return BbsRoutes.ok(new JsonObject(), "收藏成功");
        });
        b.route("POST", "api/vod/videos/{id}/unfav", req -> {
            if (req.user == null) {
                return needLogin();
            }
            JsonObject f = fav(b, req.get("id"), uid(req));
            if (f == null) {
                return Backend.fail(40004, "还没有收藏");
            }
            b.coll("vod_favs").remove(f);
            return BbsRoutes.ok(new JsonObject(), "取消收藏成功");
        });

        b.route("GET", "api/vod/video/comments", req -> {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : mine(b, "vod_comments", req)) {
                JsonObject row = c.deepCopy();
                row.addProperty("obj_title", str(b.find("vod_videos", "id", str(c, "obj_id")), "title"));
                out.add(row);
            }
            return Backend.ok(Backend.page(out, req));
        });
        b.route("GET", "api/vod/video/{obj_id}/comments", req -> Backend.ok(Backend.page(comments(b, req.get("obj_id")), req)));
        b.route("POST", "api/vod/video/{obj_id}/comments", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (b.find("vod_videos", "id", req.get("obj_id")) == null) {
                return Backend.fail(40004, "视频不存在");
            }
            if (req.get("content", "").isEmpty()) {
                return Backend.fail(40001, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", b.newId());
            c.addProperty("obj_id", req.get("obj_id"));
            c.addProperty("tpe", req.get("tpe", ""));
            c.addProperty("uid", uid(req));
            c.addProperty("nick_name", str(req.user, "nick_name"));
            c.addProperty("avatar", str(req.user, "avatar"));
            c.addProperty("content", req.get("content"));
            c.addProperty("time_str", now());
            b.coll("vod_comments").add(c);
            return Backend.ok(c);
        });
    }

    /** A video as the list and detail beans read it: the record with its comment count and the user's favourite flag. */
    private static JsonObject video(Backend b, JsonObject v, Backend.Req req) {
        JsonObject o = v.deepCopy();
        o.addProperty("comment_num", String.valueOf(b.filter("vod_comments", "obj_id", str(v, "id")).size()));
        o.addProperty("is_fav", req.user != null && fav(b, str(v, "id"), uid(req)) != null ? 1 : 0);
        return o;
    }

    /** The video's comments, newest first. */
    private static List<JsonObject> comments(Backend b, String objId) {
        List<JsonObject> out = b.filter("vod_comments", "obj_id", objId);
        Collections.reverse(out);
        return out;
    }

    /** The signed-in user's records of the collection for the request's tpe, newest first. */
    private static List<JsonObject> mine(Backend b, String coll, Backend.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : b.filter(coll, "uid", uid(req))) {
            if (req.get("tpe", "").isEmpty() || req.get("tpe").equals(str(o, "tpe"))) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private static JsonObject fav(Backend b, String objId, String uid) {
        for (JsonObject f : b.filter("vod_favs", "obj_id", objId)) {
            if (uid.equals(str(f, "uid"))) {
                return f;
            }
        }
        return null;
    }
}
