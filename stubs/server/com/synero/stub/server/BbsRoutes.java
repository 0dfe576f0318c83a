/*
 * Part of the backend stand-in (see Backend): the community circles (bbs, app 42200), routes api/v4/bbs/....
 * Collections: "bbs_categorys" {id, name, image, avatar, description}, "bbs_threads" {id, cate_id, title, content,
 * author_id, author, avatar, type, images [{image, image_thumb, width, height}], media, media_thumb, media_len,
 * released_at, views, likes_ct, is_top, is_fine, is_wenda, topic_ids, share_link, admin_reply_data {content,
 * reply_at}}, "bbs_posts" (floors and replies) {id, thread_id, pid ("0" = a floor), top_pid, author_id, author,
 * avatar, to_author_id, to_author, content, released_at, like_ct}, "bbs_likes" {type "0" thread / "1" post, obj_id,
 * uid}, "bbs_collects" {thread_id, uid}, "bbs_hints" {uid, seen [post ids]}, "bbs_reports" {id, post_id, reason,
 * content, uid}, "bbs_quanzi" (one record: the circles' block on the "bbs" home, e.g. {title}). The board logic
 * is shared with the ShaiBar routes (Board below).
 */
package com.synero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class BbsRoutes {
    /** The app's answer code for "not signed in". */
    static final int LOGIN = 21020;

    public static void register(Backend b) {
        Board bbs = new Board(b, "bbs", "comments");
        b.route("GET", "api/v4/bbs/homepage", req -> {
            JsonObject data = bbs.threadPage(bbs.sorted(bbs.threads(), "new"), req);
            data.add("cates", bbs.categories());
            return Backend.ok(data);
        });
        b.route("GET", "api/v4/bbs/categorys/{cate_id}/threads", req -> {
            JsonObject cate = b.find(bbs.c("categorys"), "id", req.get("cate_id"));
            if (cate == null) {
                return Backend.fail(40004, "圈子不存在");
            }
            List<JsonObject> threads = b.filter(bbs.c("threads"), "cate_id", req.get("cate_id"));
            JsonArray tops = new JsonArray();
            for (JsonObject t : bbs.sorted(threads, "new")) {
                if ("1".equals(str(t, "is_top"))) {
                    JsonObject top = new JsonObject();
                    top.addProperty("id", str(t, "id"));
                    top.addProperty("title", str(t, "title").isEmpty() ? str(t, "content") : str(t, "title"));
                    tops.add(top);
                }
            }
            JsonObject data = new JsonObject();
            data.add("category", bbs.category(cate));
            data.add("tops", tops);
            data.add("threads", bbs.threadPage(bbs.sorted(threads, req.get("order", "0")), req));
            return Backend.ok(data);
        });
        b.route("GET", "api/v4/bbs/threads/{thread_id}", req -> bbs.detail(req, req.get("thread_id")));
        b.route("POST", "api/v4/bbs/threads/{thread_id}/collect", req -> bbs.collect(req, req.get("thread_id")));
        b.route("POST", "api/v4/bbs/threads", req -> req.get("thread_id") != null ? bbs.reply(req) : bbs.publish(req));
        b.route("POST", "api/v4/bbs/like/{post_id}", req -> bbs.like(req, "1".equals(req.get("type")) ? "1" : "0", req.get("post_id")));
        b.route("POST", "api/v4/bbs/posts/{post_id}/report", req -> bbs.report(req, req.get("post_id")));
        b.route("GET", "api/v4/bbs/hints", bbs::hints);
        b.route("POST", "api/v4/bbs/hints/ignore", bbs::ignoreHints);
        b.route("GET", "api/v4/bbs/my/threads", bbs::myThreads);
        b.route("GET", "api/v4/bbs/my/comments", bbs::myComments);
        b.route("GET", "api/v4/bbs/my/replies", bbs::myReplies);
        b.route("GET", "api/v4/bbs/my/collections", bbs::myCollections);
        // The circles as the ShaiBar "bbs" home shows them (ShaiBarHomeTypeBean.quanzi).
        b.route("GET", "api/v4/bbs/index", req -> {
            JsonObject quanzi = CoreRoutes.first(b, "bbs_quanzi").deepCopy();
            quanzi.add("items", bbs.categories());
            JsonObject data = new JsonObject();
            data.add("quanzi", quanzi);
            return Backend.ok(data);
        });
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        return toInt(str(o, key));
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String uid(Backend.Req req) {
        return req.user == null ? "" : str(req.user, "uid");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JsonObject needLogin() {
        return Backend.fail(LOGIN, "请先登录");
    }

    static JsonObject ok(Object data, String message) {
        JsonObject o = Backend.ok(data);
        o.addProperty("message", message);
        return o;
    }

    /** One page of the list (Backend.page) with each record shown through view. */
    static JsonObject page(List<JsonObject> all, Backend.Req req, Function<JsonObject, JsonObject> view) {
        JsonObject page = Backend.page(all, req);
        JsonArray items = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("items")) {
            items.add(view.apply(e.getAsJsonObject()));
        }
        page.add("items", items);
        return page;
    }

    /** Newest first: released_at, then the larger id. */
    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> str(o, "released_at"))
            .thenComparingLong(o -> {
                try {
                    return Long.parseLong(str(o, "id"));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }).reversed();

    /**
     * A forum board: threads, their floors and replies, likes, collections, new-reply notices and reports, kept in
     * the collections named prefix_kind. The bbs (prefix "bbs") and ShaiBar (prefix "baoliao") routes both use it;
     * they differ in the key a floor's replies are listed under (bbs "comments", ShaiBar "others").
     */
    static class Board {
        final Backend b;
        final String prefix;
        final String nest;

        Board(Backend b, String prefix, String nest) {
            this.b = b;
            this.prefix = prefix;
            this.nest = nest;
        }

        String c(String kind) {
            return prefix + "_" + kind;
        }

        List<JsonObject> threads() {
            return b.filter(c("threads"), null, null);
        }

        List<JsonObject> posts(String threadId) {
            List<JsonObject> posts = b.filter(c("posts"), "thread_id", threadId);
            posts.sort(NEWEST);
            return posts;
        }

        /** The threads in the order asked: "new"/"1" newest, "reply" most replies, "2" the fine ones, else pinned first, then last activity. */
        List<JsonObject> sorted(List<JsonObject> threads, String order) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : threads) {
                if (!"2".equals(order) || "1".equals(str(t, "is_fine"))) {
                    out.add(t);
                }
            }
            if ("new".equals(order) || "1".equals(order) || "2".equals(order)) {
                out.sort(NEWEST);
            } else if ("reply".equals(order)) {
                out.sort(Comparator.comparingInt((JsonObject t) -> posts(str(t, "id")).size()).reversed().thenComparing(NEWEST));
            } else {
                out.sort(Comparator.comparing((JsonObject t) -> "1".equals(str(t, "is_top")) ? 0 : 1)
                        .thenComparing(Comparator.comparing(this::lastActive).reversed()));
            }
            return out;
        }

        private String lastActive(JsonObject t) {
            List<JsonObject> posts = posts(str(t, "id"));
            String last = posts.isEmpty() ? "" : str(posts.get(0), "released_at");
            return last.compareTo(str(t, "released_at")) > 0 ? last : str(t, "released_at");
        }

        JsonObject category(JsonObject cate) {
            JsonObject o = cate.deepCopy();
            o.addProperty("threads_count", String.valueOf(b.filter(c("threads"), "cate_id", str(cate, "id")).size()));
            return o;
        }

        JsonArray categories() {
            JsonArray out = new JsonArray();
            for (JsonObject cate : b.filter(c("categorys"), null, null)) {
                out.add(category(cate));
            }
            return out;
        }

        JsonObject threadPage(List<JsonObject> threads, Backend.Req req) {
            return page(threads, req, t -> thread(t, req.user));
        }

        /** A thread as the list cards and the detail read it. */
        JsonObject thread(JsonObject t, JsonObject user) {
            JsonObject o = t.deepCopy();
            String id = str(t, "id");
            List<JsonObject> posts = posts(id);
            o.addProperty("thread_id", id);
            o.addProperty("nickname", str(t, "author"));
            o.addProperty("likes_ct", String.valueOf(num(t, "likes_ct")));
            o.addProperty("like_ct", String.valueOf(num(t, "likes_ct")));
            o.addProperty("comments_ct", String.valueOf(posts.size()));
            o.addProperty("views", String.valueOf(num(t, "views")));
            JsonArray images = t.has("images") && t.get("images").isJsonArray() ? t.getAsJsonArray("images") : new JsonArray();
            o.add("images", images.deepCopy());
            o.add("image_data", images.deepCopy());
            JsonArray comments = new JsonArray();
            for (int i = 0; i < Math.min(3, posts.size()); i++) {
                comments.add(reply(posts.get(i)));
            }
            o.add("comments", comments);
            o.addProperty("is_collected", collected(id, user) ? "1" : "0");
            o.addProperty("topic_tags", topicTags(str(t, "topic_ids")));
            o.addProperty("share_link", str(t, "share_link"));
            return o;
        }

        private String topicTags(String ids) {
            StringBuilder sb = new StringBuilder();
            for (String id : ids.split(",")) {
                JsonObject topic = b.find(c("topics"), "id", id.trim());
                if (topic != null) {
                    sb.append(sb.length() == 0 ? "" : " ").append('#').append(str(topic, "title")).append('#');
                }
            }
            return sb.toString();
        }

        /** A reply (a floor's nested reply, a card's comment, the answer to a new reply). */
        JsonObject reply(JsonObject p) {
            JsonObject o = p.deepCopy();
            o.addProperty("like_ct", String.valueOf(num(p, "like_ct")));
            o.addProperty("created_at", str(p, "released_at"));
            return o;
        }

        /** A floor of the detail list: the post and its replies, newest first. */
        JsonObject floor(JsonObject p, List<JsonObject> posts) {
            JsonObject o = reply(p);
            o.addProperty("nickname", str(p, "author"));
            o.addProperty("likes_ct", String.valueOf(num(p, "like_ct")));
            JsonArray replies = new JsonArray();
            for (JsonObject r : posts) {
                String top = str(r, "top_pid").isEmpty() ? str(r, "pid") : str(r, "top_pid");
                if (str(p, "id").equals(top)) {
                    replies.add(reply(r));
                }
            }
            o.add(nest, replies);
            o.addProperty("comments_ct", String.valueOf(replies.size()));
            return o;
        }

        /** items[0] the thread, items[1..] its floors, newest first; admin_reply_data of the thread. */
        Object detail(Backend.Req req, String id) {
            JsonObject t = b.find(c("threads"), "id", id);
            if (t == null) {
                return Backend.fail(40004, "帖子不存在");
            }
            t.addProperty("views", String.valueOf(num(t, "views") + 1));
            List<JsonObject> posts = posts(id);
            List<JsonObject> list = new ArrayList<>();
            list.add(thread(t, req.user));
            for (JsonObject p : posts) {
                if (str(p, "pid").isEmpty() || "0".equals(str(p, "pid"))) {
                    list.add(floor(p, posts));
                }
            }
            JsonObject data = new JsonObject();
            JsonArray items = new JsonArray();
            list.forEach(items::add);
            data.add("items", items);
            JsonObject meta = new JsonObject();
            meta.addProperty("current_page", 1);
            meta.addProperty("page_count", 1);
            meta.addProperty("total_count", list.size());
            data.add("_meta", meta);
            if (t.has("admin_reply_data")) {
                data.add("admin_reply_data", t.get("admin_reply_data"));
            }
            return Backend.ok(data);
        }

        /** A new thread: cate_id, topic_ids, title, content, type 1 text+images / 2 video (+ thumbnail image) / 3 audio, images JSON, videos, media_len. */
        Object publish(Backend.Req req) {
            if (req.user == null) {
                return needLogin();
            }
            JsonArray images = new JsonArray();
            String json = req.get("images", "");
            if (json.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                    JsonObject img = e.getAsJsonObject().deepCopy();
                    if (!img.has("image_thumb")) {
                        img.addProperty("image_thumb", str(img, "image"));
                    }
                    images.add(img);
                }
            }
            String type = req.get("type", "1");
            if (req.get("title", "").isEmpty() && req.get("content", "").isEmpty() && images.size() == 0 && req.get("videos", "").isEmpty()) {
                return Backend.fail(40001, "内容不能为空");
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", b.newId());
            for (String k : new String[]{"cate_id", "topic_ids", "title", "content", "address"}) {
                t.addProperty(k, req.get(k, ""));
            }
            t.addProperty("type", type);
            t.add("images", images);
            t.addProperty("media", "1".equals(type) ? "" : req.get("videos", ""));
            t.addProperty("media_thumb", "2".equals(type) && images.size() > 0 ? str(images.get(0).getAsJsonObject(), "image") : "");
            t.addProperty("media_len", "3".equals(type) ? String.valueOf(toInt(req.get("media_len", "0"))) : "");
            t.addProperty("author_id", uid(req));
            t.addProperty("author", author(req.user));
            t.addProperty("avatar", str(req.user, "avatar"));
            t.addProperty("released_at", now());
            t.addProperty("views", "0");
            t.addProperty("likes_ct", "0");
            b.coll(c("threads")).add(t);
            return ok(thread(t, req.user), "发布成功");
        }

        /** A reply to the thread (pid "0": a new floor) or to a floor or reply (pid = its id). */
        Object reply(Backend.Req req) {
            if (req.user == null) {
                return needLogin();
            }
            JsonObject t = b.find(c("threads"), "id", req.get("thread_id"));
            if (t == null) {
                return Backend.fail(40004, "帖子不存在");
            }
            if (req.get("content", "").trim().isEmpty()) {
                return Backend.fail(40001, "评论内容不能为空");
            }
            String pid = req.get("pid", "0");
            JsonObject parent = "0".equals(pid) ? null : b.find(c("posts"), "id", pid);
            if (!"0".equals(pid) && (parent == null || !str(parent, "thread_id").equals(str(t, "id")))) {
                return Backend.fail(40004, "评论不存在");
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", b.newId());
            p.addProperty("thread_id", str(t, "id"));
            p.addProperty("pid", pid);
            p.addProperty("top_pid", parent == null ? "" : str(parent, "top_pid").isEmpty() ? pid : str(parent, "top_pid"));
            p.addProperty("author_id", uid(req));
            p.addProperty("author", author(req.user));
            p.addProperty("avatar", str(req.user, "avatar"));
            p.addProperty("to_author_id", str(parent, "author_id"));
            p.addProperty("to_author", str(parent, "author"));
            p.addProperty("content", req.get("content"));
            p.addProperty("released_at", now());
            p.addProperty("like_ct", "0");
            b.coll(c("posts")).add(p);
            return ok(reply(p), "评论成功");
        }

        static String author(JsonObject user) {
            String name = str(user, "nick_name");
            return name.isEmpty() ? str(user, "username") : name;
        }

        /** A like of a thread (type "0") or a post (type "1"): once per signed-in user; likes without sign-in all count. */
        Object like(Backend.Req req, String type, String id) {
            JsonObject target = b.find(c("0".equals(type) ? "threads" : "posts"), "id", id);
            if (target == null) {
                return Backend.fail(40004, "0".equals(type) ? "帖子不存在" : "评论不存在");
            }
            if (req.user != null) {
                for (JsonObject l : b.filter(c("likes"), "obj_id", id)) {
                    if (type.equals(str(l, "type")) && uid(req).equals(str(l, "uid"))) {
                        return Backend.fail(40005, "您已经点过赞了");
                    }
                }
            }
            JsonObject l = new JsonObject();
            l.addProperty("type", type);
            l.addProperty("obj_id", id);
            l.addProperty("uid", uid(req));
            b.coll(c("likes")).add(l);
            String key = "0".equals(type) ? "likes_ct" : "like_ct";
            target.addProperty(key, String.valueOf(num(target, key) + 1));
            JsonObject data = new JsonObject();
            data.addProperty(key, str(target, key));
            return ok(data, "点赞成功");
        }

        boolean liked(String id, Backend.Req req) {
            for (JsonObject l : b.filter(c("likes"), "obj_id", id)) {
                if ("0".equals(str(l, "type")) && req.user != null && uid(req).equals(str(l, "uid"))) {
                    return true;
                }
            }
            return false;
        }

        private JsonObject collectOf(String threadId, JsonObject user) {
            for (JsonObject f : b.filter(c("collects"), "thread_id", threadId)) {
                if (user != null && str(user, "uid").equals(str(f, "uid"))) {
                    return f;
                }
            }
            return null;
        }

        boolean collected(String threadId, JsonObject user) {
            return collectOf(threadId, user) != null;
        }

        /** Collect, or uncollect when already collected. */
        Object collect(Backend.Req req, String id) {
            if (req.user == null) {
                return needLogin();
            }
            if (b.find(c("threads"), "id", id) == null) {
                return Backend.fail(40004, "帖子不存在");
            }
            JsonObject f = collectOf(id, req.user);
            JsonObject data = new JsonObject();
            if (f != null) {
                b.coll(c("collects")).remove(f);
                data.addProperty("is_collected", "0");
                return ok(data, "已取消收藏");
            }
            f = new JsonObject();
            f.addProperty("thread_id", id);
            f.addProperty("uid", uid(req));
            f.addProperty("created_at", now());
            b.coll(c("collects")).add(f);
            data.addProperty("is_collected", "1");
            return ok(data, "收藏成功");
        }

        Object uncollect(Backend.Req req, String id) {
            if (req.user == null) {
                return needLogin();
            }
            JsonObject f = collectOf(id, req.user);
            if (f == null) {
                return Backend.fail(40004, "未收藏该帖子");
            }
            b.coll(c("collects")).remove(f);
            return ok(new JsonObject(), "已取消收藏");
        }

        /** The author deletes a thread, with its floors, replies and collections. */
        Object delete(Backend.Req req, String id) {
            if (req.user == null) {
                return needLogin();
            }
            JsonObject t = b.find(c("threads"), "id", id);
            if (t == null) {
                return Backend.fail(40004, "帖子不存在");
            }
            if (!uid(req).equals(str(t, "author_id"))) {
                return Backend.fail(40003, "只能删除自己的帖子");
            }
            b.coll(c("threads")).remove(t);
            b.coll(c("posts")).removeAll(b.filter(c("posts"), "thread_id", id));
            b.coll(c("collects")).removeAll(b.filter(c("collects"), "thread_id", id));
            return ok(new JsonObject(), "删除成功");
        }

        Object report(Backend.Req req, String postId) {
            if (req.user == null) {
                return needLogin();
            }
            if (b.find(c("posts"), "id", postId) == null && b.find(c("threads"), "id", postId) == null) {
                return Backend.fail(40004, "评论不存在");
            }
            if (req.get("reason", "").isEmpty()) {
                return Backend.fail(40001, "请选择举报理由");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", b.newId());
            r.addProperty("post_id", postId);
            r.addProperty("reason", req.get("reason"));
            r.addProperty("content", req.get("content", ""));
            r.addProperty("uid", uid(req));
            b.coll(c("reports")).add(r);
            return ok(new JsonObject(), "举报成功");
        }

        /** Posts by others that answer the user: floors on the user's threads, replies to the user's posts. Newest first. */
        List<JsonObject> toMe(String me) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : b.filter(c("posts"), null, null)) {
                JsonObject target = "0".equals(str(p, "pid")) || str(p, "pid").isEmpty()
                        ? b.find(c("threads"), "id", str(p, "thread_id")) : b.find(c("posts"), "id", str(p, "pid"));
                if (!me.equals(str(p, "author_id")) && me.equals(str(target, "author_id"))) {
                    out.add(p);
                }
            }
            out.sort(NEWEST);
            return out;
        }

        private JsonObject hintOf(String me) {
            JsonObject h = b.find(c("hints"), "uid", me);
            if (h == null) {
                h = new JsonObject();
                h.addProperty("uid", me);
                h.add("seen", new JsonArray());
                b.coll(c("hints")).add(h);
            }
            return h;
        }

        private int unseen(String me) {
            Set<String> seen = new HashSet<>();
            hintOf(me).getAsJsonArray("seen").forEach(e -> seen.add(e.getAsString()));
            int n = 0;
            for (JsonObject p : toMe(me)) {
                n += seen.contains(str(p, "id")) ? 0 : 1;
            }
            return n;
        }

        private void markSeen(String me) {
            JsonArray seen = new JsonArray();
            for (JsonObject p : toMe(me)) {
                seen.add(str(p, "id"));
            }
            hintOf(me).add("seen", seen);
        }

        Object hints(Backend.Req req) {
            if (req.user == null) {
                return needLogin();
            }
            JsonObject data = new JsonObject();
            data.addProperty("new_replies", String.valueOf(unseen(uid(req))));
            return Backend.ok(data);
        }

        Object ignoreHints(Backend.Req req) {
            if (req.user == null) {
                return needLogin();
            }
            markSeen(uid(req));
            return ok(new JsonObject(), "已忽略");
        }

        Object myThreads(Backend.Req req) {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> mine = b.filter(c("threads"), "author_id", uid(req));
            mine.sort(NEWEST);
            return Backend.ok(threadPage(mine, req));
        }

        Object myCollections(Backend.Req req) {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> collects = b.filter(c("collects"), "uid", uid(req));
            Collections.reverse(collects);
            collects.sort(Comparator.comparing((JsonObject f) -> str(f, "created_at")).reversed());
            List<JsonObject> threads = new ArrayList<>();
            for (JsonObject f : collects) {
                JsonObject t = b.find(c("threads"), "id", str(f, "thread_id"));
                if (t != null) {
                    threads.add(t);
                }
            }
            return Backend.ok(threadPage(threads, req));
        }

        private String title(String threadId) {
            JsonObject t = b.find(c("threads"), "id", threadId);
            return str(t, "title").isEmpty() ? str(t, "content") : str(t, "title");
        }

        Object myComments(Backend.Req req) {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> mine = b.filter(c("posts"), "author_id", uid(req));
            mine.sort(NEWEST);
            return Backend.ok(page(mine, req, p -> {
                JsonObject o = new JsonObject();
                o.addProperty("thread_id", str(p, "thread_id"));
                o.addProperty("thread_title", title(str(p, "thread_id")));
                o.addProperty("created_at", str(p, "released_at"));
                o.addProperty("content", str(p, "content"));
                return o;
            }));
        }

        /** Replies to the user; reading them clears the new-reply notice. */
        Object myReplies(Backend.Req req) {
            if (req.user == null) {
                return needLogin();
            }
            JsonObject data = page(toMe(uid(req)), req, p -> {
                JsonObject o = new JsonObject();
                o.addProperty("thread_id", str(p, "thread_id"));
                o.addProperty("thread_title", title(str(p, "thread_id")));
                o.addProperty("nack_name", str(p, "author"));
                o.addProperty("avatar", str(p, "avatar"));
                o.addProperty("created_at", str(p, "released_at"));
                o.addProperty("content", str(p, "content"));
                o.addProperty("comment_content", str(b.find(c("posts"), "id", str(p, "pid")), "content"));
                return o;
            });
            markSeen(uid(req));
            return Backend.ok(data);
        }
    }
}
