/*
 * Part of the backend stand-in (see Backend): the short-video (paike) routes of module shortvideo.
 * Collections: "paike_feeds" {id, uid (author), nickname, avatar (used when the author is no user), content,
 * feed_type ("1" images, "2" video), image {cover, items}, video_url, topic_ids ("1,5"), liked (0/1), liked_ct,
 * share_url, created_at}; "paike_comments" {id, feed_id, uid, nickname, avatar, content, quote_comment_id, liked,
 * liked_ct, time}. The like calls carry no token, so a like is kept on the record itself.
 */
package com.synero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ShortVideoRoutes {

    static final int LOGIN_INVALID = 21020;

    public static void register(Backend b) {
        b.route("GET", "api/v4/paike/feeds", req -> {
            String topic = req.get("topic_id", "0");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : b.filter("paike_feeds", null, null)) {
                if ("0".equals(topic) || Arrays.asList(str(f, "topic_ids").split(",")).contains(topic)) {
                    out.add(feed(b, f));
                }
            }
            return Backend.ok(Backend.page(out, req));
        });
        b.route("POST", "api/v4/paike/feeds", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            if (req.get("content", "").trim().isEmpty()) {
                return Backend.fail(40001, "请输入内容");
            }
            JsonArray items = new JsonArray();
            String images = req.get("images", "");
            if (images.trim().startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(images).getAsJsonArray()) {
                    items.add(str(e.getAsJsonObject(), "url"));
                }
            }
            String video = req.get("video_url", "");
            if ("null".equals(video)) {
                video = "";
            }
            JsonObject image = new JsonObject();
            image.addProperty("cover", items.size() > 0 ? items.get(0).getAsString() : "");
            image.add("items", items);
            JsonObject f = new JsonObject();
            String id = b.newId();
            f.addProperty("id", id);
            f.addProperty("uid", str(req.user, "uid"));
            f.addProperty("content", req.get("content").trim());
            f.addProperty("feed_type", video.isEmpty() ? "1" : "2");
            f.add("image", image);
            f.addProperty("video_url", video);
            f.addProperty("topic_ids", req.get("topic_ids", ""));
            f.addProperty("liked", 0);
            f.addProperty("liked_ct", 0);
            f.addProperty("share_url", Backend.baseUrl() + "paike/feeds/" + id);
            f.addProperty("created_at", now());
            b.coll("paike_feeds").add(0, f);
            JsonObject answer = Backend.ok(feed(b, f));
            answer.addProperty("message", "发布成功");
            return answer;
        });
        b.route("GET", "api/v4/paike/feeds/{thread_id}", req -> {
            JsonObject f = b.find("paike_feeds", "id", req.get("thread_id"));
            return f == null ? Backend.fail(40004, "帖子不存在") : Backend.ok(feed(b, f));
        });
        b.route("POST", "api/v4/paike/feeds/{thread_id}/liked", req -> like(b, "paike_feeds", req.get("thread_id"), true));
        b.route("DELETE", "api/v4/paike/feeds/{thread_id}/liked", req -> like(b, "paike_feeds", req.get("thread_id"), false));
        b.route("POST", "api/v4/paike/feeds/comments/{comment_id}/liked", req -> like(b, "paike_comments", req.get("comment_id"), true));
        b.route("DELETE", "api/v4/paike/feeds/comments/{comment_id}/liked", req -> like(b, "paike_comments", req.get("comment_id"), false));

        b.route("GET", "api/v4/paike/feeds/{thread_id}/comments", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : b.filter("paike_comments", "feed_id", req.get("thread_id"))) {
                out.add(comment(b, c));
            }
            return Backend.ok(Backend.page(out, req));
        });
        b.route("POST", "api/v4/paike/feeds/{thread_id}/comments", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            if (b.find("paike_feeds", "id", req.get("thread_id")) == null) {
                return Backend.fail(40004, "帖子不存在");
            }
            if (req.get("content", "").trim().isEmpty()) {
                return Backend.fail(40001, "请输入内容");
            }
            String quote = req.get("quote_comment_id", "0");
            if (!"0".equals(quote) && b.find("paike_comments", "id", quote) == null) {
                return Backend.fail(40004, "评论不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", b.newId());
            c.addProperty("feed_id", req.get("thread_id"));
            c.addProperty("uid", str(req.user, "uid"));
            c.addProperty("content", req.get("content").trim());
            c.addProperty("quote_comment_id", quote);
            c.addProperty("liked", 0);
            c.addProperty("liked_ct", 0);
            c.addProperty("time", now());
            b.coll("paike_comments").add(0, c);
            JsonObject answer = Backend.ok(comment(b, c));
            answer.addProperty("message", "评论成功");
            return answer;
        });

        b.route("GET", "api/v4/paike/my/feeds", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : b.filter("paike_feeds", "uid", str(req.user, "uid"))) {
                out.add(feed(b, f));
            }
            return Backend.ok(Backend.page(out, req));
        });
        b.route("DELETE", "api/v4/paike/my/feeds", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            List<JsonObject> gone = new ArrayList<>();
            for (String id : req.get("ids", "").split(",")) {
                JsonObject f = b.find("paike_feeds", "id", id.trim());
                if (f == null || !str(f, "uid").equals(str(req.user, "uid"))) {
                    return Backend.fail(40004, "帖子不存在或已删除");
                }
                gone.add(f);
            }
            for (JsonObject f : gone) {
                b.coll("paike_feeds").remove(f);
                b.coll("paike_comments").removeAll(b.filter("paike_comments", "feed_id", str(f, "id")));
            }
            return Backend.ok(new JsonObject());
        });
        b.route("GET", "api/v4/paike/my/comments", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : b.filter("paike_comments", "uid", str(req.user, "uid"))) {
                out.add(mine(b, c));
            }
            return Backend.ok(Backend.page(out, req));
        });
        // Replies to me: others' comments on my threads and others' replies quoting my comments.
        b.route("GET", "api/v4/paike/my/replys", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            String uid = str(req.user, "uid");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : b.filter("paike_comments", null, null)) {
                JsonObject f = b.find("paike_feeds", "id", str(c, "feed_id"));
                JsonObject q = b.find("paike_comments", "id", str(c, "quote_comment_id"));
                boolean toMe = q != null ? uid.equals(str(q, "uid")) : f != null && uid.equals(str(f, "uid"));
                if (toMe && !uid.equals(str(c, "uid"))) {
                    JsonObject r = mine(b, c);
                    JsonObject author = author(b, c);
                    r.addProperty("nickname", str(author, "nickname"));
                    r.addProperty("avatar", str(author, "avatar"));
                    r.addProperty("quote_content", q == null ? "" : str(q, "content"));
                    out.add(r);
                }
            }
            return Backend.ok(Backend.page(out, req));
        });
    }

    /** A thread as SVThreadDetailBean / SVHomeThreadsBean read it. */
    private static JsonObject feed(Backend b, JsonObject f) {
        JsonObject o = f.deepCopy();
        JsonObject author = author(b, f);
        o.addProperty("nickname", str(author, "nickname"));
        o.addProperty("avatar", str(author, "avatar"));
        o.addProperty("openid", str(author, "openid"));
        int works = 0;
        String by = str(f, "uid").isEmpty() ? "nickname" : "uid";
        for (JsonObject other : b.filter("paike_feeds", null, null)) {
            works += str(other, by).equals(str(f, by)) ? 1 : 0;
        }
        o.addProperty("feed_ct", works);
        if (!o.has("image") || !o.get("image").isJsonObject()) {
            JsonObject image = new JsonObject();
            image.addProperty("cover", "");
            image.add("items", new JsonArray());
            o.add("image", image);
        }
        o.addProperty("video", str(f, "video_url"));
        o.addProperty("liked", num(f, "liked"));
        o.addProperty("liked_ct", num(f, "liked_ct"));
        o.addProperty("liked_text", String.valueOf(num(f, "liked_ct")));
        int comments = b.filter("paike_comments", "feed_id", str(f, "id")).size();
        o.addProperty("comment_ct", comments);
        o.addProperty("comment_ct_text", String.valueOf(comments));
        return o;
    }

    /** A comment as SVThreadCommentBean reads it, with the comment it quotes. */
    private static JsonObject comment(Backend b, JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject author = author(b, c);
        o.addProperty("nickname", str(author, "nickname"));
        o.addProperty("avatar", str(author, "avatar"));
        o.addProperty("liked", num(c, "liked"));
        o.addProperty("liked_ct", String.valueOf(num(c, "liked_ct")));
        o.addProperty("liked_text", String.valueOf(num(c, "liked_ct")));
        JsonObject q = b.find("paike_comments", "id", str(c, "quote_comment_id"));
        if (q != null) {
            JsonObject quote = new JsonObject();
            quote.addProperty("nickname", str(author(b, q), "nickname"));
            quote.addProperty("time", str(q, "time"));
            quote.addProperty("content", str(q, "content"));
            o.add("quote", quote);
        }
        return o;
    }

    /** A comment as SVMyCommentsBean reads it. */
    private static JsonObject mine(Backend b, JsonObject c) {
        JsonObject f = b.find("paike_feeds", "id", str(c, "feed_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("post_id", str(c, "feed_id"));
        o.addProperty("feed_content", f == null ? "" : str(f, "content"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("created_at", str(c, "time"));
        return o;
    }

    /** nickname, avatar and openid of a record's author: the user of its uid, else the record's own. */
    private static JsonObject author(Backend b, JsonObject rec) {
        JsonObject u = b.find("users", "uid", str(rec, "uid"));
        JsonObject a = new JsonObject();
        a.addProperty("nickname", u != null ? str(u, "nick_name") : str(rec, "nickname"));
        a.addProperty("avatar", u != null ? str(u, "avatar") : str(rec, "avatar"));
        a.addProperty("openid", u != null ? str(u, "openid") : str(rec, "openid"));
        return a;
    }

    private static Object like(Backend b, String coll, String id, boolean on) {
        synchronized (b) {
            JsonObject rec = b.find(coll, "id", id);
            if (rec == null) {
                return Backend.fail(40004, "paike_feeds".equals(coll) ? "帖子不存在" : "评论不存在");
            }
            if ((num(rec, "liked") == 1) == on) {
                return Backend.fail(40005, on ? "您已经赞过了" : "您还没有赞过");
            }
            rec.addProperty("liked", on ? 1 : 0);
            rec.addProperty("liked_ct", Math.max(0, num(rec, "liked_ct") + (on ? 1 : -1)));
            JsonObject o = new JsonObject();
            o.addProperty("liked_text", String.valueOf(num(rec, "liked_ct")));
            return Backend.ok(o);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
