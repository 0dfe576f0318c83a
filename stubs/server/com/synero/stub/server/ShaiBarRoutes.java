/*
 * Part of the backend stand-in (see Backend): the ShaiBar board (监督台 / 爆料, app 41300), routes
 * api/v4/baoliaos/..., the 问吧 banner api/v1/asking/index and the reward list v4/reward/sendlog.
 * Collections: "baoliao_categorys" {id, name, image, avatar, default_choose}, "baoliao_topics" {id, title, content,
 * cover, html_url}, "baoliao_threads", "baoliao_posts", "baoliao_likes", "baoliao_collects", "baoliao_hints",
 * "baoliao_reports" (the same records as bbs_*, see BbsRoutes; a thread's topic_ids names its topics),
 * "baoliao_shares" {thread_id, uid}, "baoliao_conf" (one record, answered as it is, e.g. {baoliao_reward}),
 * "asking" {title, top_pic, url}, "rewards" {app_id, obj_id, nickname, avatar, money, created_at}.
 */
package com.synero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.synero.stub.server.BbsRoutes.str;

public class ShaiBarRoutes {

    public static void register(Backend b) {
        BbsRoutes.Board board = new BbsRoutes.Board(b, "baoliao", "others");
        Backend.Handler home = req -> {
            JsonObject categorys = new JsonObject();
            categorys.add("items", board.categories());
            JsonArray topics = new JsonArray();
            String topId = req.get("top_id", "");
            for (JsonObject topic : b.filter(board.c("topics"), null, null)) {
                if (topId.equals(str(topic, "id"))) {
                    topics.add(topic(board, topic));
                }
            }
            for (JsonObject topic : b.filter(board.c("topics"), null, null)) {
                if (!topId.equals(str(topic, "id"))) {
                    topics.add(topic(board, topic));
                }
            }
            JsonObject huati = new JsonObject();
            huati.add("items", topics);
            JsonObject data = new JsonObject();
            data.add("categorys", categorys);
            data.add("topics", huati);
            data.add("baoliao", board.threadPage(board.sorted(board.threads(), req.get("order", "reply")), req));
            return Backend.ok(data);
        };
        b.route("GET", "api/v4/baoliaos/index", home);
        b.route("GET", "api/v4/baoliaos/default", home);
        b.route("GET", "api/v4/baoliaos/conf", req -> {
            List<JsonObject> conf = b.filter(board.c("conf"), null, null);
            return Backend.ok(conf.isEmpty() ? new JsonObject() : conf.get(0));
        });
        b.route("GET", "api/v4/baoliaos/categorys/{cate_id}/threads", req -> Backend.ok(board.threadPage(
                board.sorted(b.filter(board.c("threads"), "cate_id", req.get("cate_id")), req.get("order", "reply")), req)));
        b.route("GET", "api/v4/baoliaos/topics/{topic_id}", req -> {
            JsonObject topic = b.find(board.c("topics"), "id", req.get("topic_id"));
            return topic == null ? Backend.fail(40004, "话题不存在") : Backend.ok(topic(board, topic));
        });
        b.route("GET", "api/v4/baoliaos/topics/{topic_id}/threads", req -> {
            JsonObject topic = b.find(board.c("topics"), "id", req.get("topic_id"));
            if (topic == null) {
                return Backend.fail(40004, "话题不存在");
            }
            JsonObject data = board.threadPage(board.sorted(inTopic(board, req.get("topic_id")), "new"), req);
            data.add("topic", topic(board, topic));
            return Backend.ok(data);
        });

        b.route("POST", "api/v4/baoliaos/threads", req -> req.get("thread_id") != null ? board.reply(req) : board.publish(req));
        b.route("GET", "api/v4/baoliaos/posts/{thread_id}", req -> board.detail(req, req.get("thread_id")));
        b.route("PUT", "api/v4/baoliaos/threads/{thread_id}/like", req -> board.like(req, "0", req.get("thread_id")));
        b.route("POST", "api/v4/baoliaos/posts/{post_id}/like", req -> board.like(req, "1", req.get("post_id")));
        b.route("GET", "api/v4/baoliaos/threads/{thread_id}/islike", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_like", board.liked(req.get("thread_id"), req) ? "1" : "0");
            return Backend.ok(data);
        });
        b.route("POST", "api/v4/baoliaos/threads/{thread_id}/collect", req -> board.collect(req, req.get("thread_id")));
        b.route("DELETE", "api/v4/baoliaos/threads/{id}/unfav", req -> board.uncollect(req, req.get("id")));
        b.route("POST", "api/v4/baoliaos/threads/{thread_id}/share", req -> {
            if (b.find(board.c("threads"), "id", req.get("thread_id")) == null) {
                return Backend.fail(40004, "帖子不存在");
            }
            JsonObject share = new JsonObject();
            share.addProperty("thread_id", req.get("thread_id"));
            share.addProperty("uid", BbsRoutes.uid(req));
            b.coll(board.c("shares")).add(share);
            return Backend.ok(new JsonObject());
        });
        b.route("POST", "api/v4/baoliaos/posts/{post_id}/report", req -> board.report(req, req.get("post_id")));
        b.route("GET", "api/v4/baoliaos/hints", board::hints);
        b.route("POST", "api/v4/baoliaos/hints/ignore", board::ignoreHints);
        b.route("GET", "api/v4/baoliaos/threads/me", board::myThreads);
        b.route("DELETE", "api/v4/baoliaos/threads/me/{id}", req -> board.delete(req, req.get("id")));
        b.route("GET", "api/v4/baoliaos/threads/favs", board::myCollections);
        b.route("GET", "api/v4/baoliaos/threads/comments", board::myComments);
        b.route("GET", "api/v4/baoliaos/threads/replies", board::myReplies);

        b.route("GET", "api/v1/asking/index", req -> {
            JsonArray items = new JsonArray();
            b.filter("asking", null, null).forEach(items::add);
            JsonObject data = new JsonObject();
            data.add("items", items);
            return Backend.ok(data);
        });
        b.route("GET", "v4/reward/sendlog", req -> {
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject r : b.filter("rewards", "app_id", req.get("app_id", ""))) {
                if (req.get("obj_id", "").equals(str(r, "obj_id"))) {
                    logs.add(r);
                }
            }
            logs.sort((x, y) -> str(y, "created_at").compareTo(str(x, "created_at")));
            req.params.put("page", req.get("cur_page", "1"));
            req.params.put("per-page", req.get("per_page", "20"));
            return Backend.ok(Backend.page(logs, req));
        });
    }

    private static List<JsonObject> inTopic(BbsRoutes.Board board, String topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : board.threads()) {
            if (Arrays.asList(str(t, "topic_ids").split("\\s*,\\s*")).contains(topicId)) {
                out.add(t);
            }
        }
        return out;
    }

    /** A topic with the number of people who posted in it (join_people, and joinPeople as the home rows read it). */
    private static JsonObject topic(BbsRoutes.Board board, JsonObject topic) {
        Set<String> people = new HashSet<>();
        for (JsonObject t : inTopic(board, str(topic, "id"))) {
            people.add(str(t, "author_id"));
        }
        JsonObject o = topic.deepCopy();
        o.addProperty("join_people", String.valueOf(people.size()));
        o.addProperty("joinPeople", String.valueOf(people.size()));
        return o;
    }
}
