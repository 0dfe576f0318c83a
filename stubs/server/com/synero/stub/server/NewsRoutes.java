/*
 * Part of the backend stand-in (see Backend): news (information), city services (citycenter) and weather.
 * Collections: "categorys" {id, pid, title, tj, is_subscribe, is_district, has_child, open_type, third_url, ad_pos..,
 * district_child, city_id}; "news" {id, category_id, title, dispatch, show_type, images, foot_left, foot_right, tag,
 * tag_color, play_url, card_* and items (a card), flow ("1": in the 要闻 flow), content, share_link, can_reply,
 * news_type, city_id}; "apps" {categoryid, id, name, icon_url, url, text_corner, red_point, ...} and "app_categorys"
 * {id, column, show_style}; "messages" {id, uid, title, content, app_ico, dispatch, is_read, is_ignore,
 * homepage_show, is_sys}; "subscriptions" (subscription accounts) {id, title, desc, icon} and "subscribes"
 * {uid, cate_id}; "comments" {id, news_id, uid, nick_name, pid, content, created_at}; "news_collections"
 * {uid, news_id}; "news_reads" / "news_shares" {news_id, client_id, uid}; "share_rewards" (one record, {score, note});
 * "hot_words" {word}; "city_services" {group ("hot" or a custom group's title), id, name, icon_url, url, ...};
 * "weather_pages" {url}; "weathers" (WeatherModel: {now {cityid, cityname, ...}, future, air}); "weather_citys"
 * {cityid, cityname, pinyin, firstletter}; "weather_favorites" {uid, city_code, city_name}.
 * A record with a city_id shows only to requests of that city (or with none). Weather items are sent AES-encrypted
 * (AES/ECB/PKCS5Padding, Base64) with AESKey of the app's config.json, the one setting both sides share.
 */
package com.synero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.synero.stub.server.BbsRoutes.needLogin;
import static com.synero.stub.server.BbsRoutes.now;
import static com.synero.stub.server.BbsRoutes.str;
import static com.synero.stub.server.BbsRoutes.uid;

public class NewsRoutes {

    public static void register(Backend b) {
        b.route("GET", "api/v1/categorys", req -> {
            JsonObject parent = b.find("categorys", "id", req.get("pid"));
            JsonObject data = new JsonObject();
            data.addProperty("title", str(parent, "title"));
            data.add("items", array(city(req, b.filter("categorys", "pid", req.get("pid", "")))));
            return Backend.ok(data);
        });
        b.route("GET", "api/v1/news_flow", req -> Backend.ok(page(city(req, b.filter("news", "flow", "1")), req)));
        b.route("GET", "api/v1/news", req -> Backend.ok(page(city(req, b.filter("news", "category_id", req.get("category_id", ""))), req)));
        b.route("GET", "v4/client/apps", req -> {
            JsonObject cate = b.find("app_categorys", "id", req.get("categoryid"));
            JsonObject data = new JsonObject();
            data.addProperty("column", BbsRoutes.num(cate, "column"));
            data.addProperty("show_style", BbsRoutes.num(cate, "show_style"));
            data.add("items", array(city(req, b.filter("apps", "categoryid", req.get("categoryid", "")))));
            return Backend.ok(data);
        });

        b.route("GET", "api/v1/news/subscribe_list", req -> {
            List<String> mine = subscribed(b, uid(req));
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject n : city(req, b.filter("news", null, null))) {
                if (mine.contains(str(n, "category_id"))) {
                    news.add(n);
                }
            }
            JsonObject data = page(news, req);
            JsonArray accounts = new JsonArray();
            for (String id : mine) {
                JsonObject s = b.find("subscriptions", "id", id);
                if (s != null) {
                    accounts.add(subscription(b, s, req));
                }
            }
            data.add("city_subscribe_items", accounts);
            return Backend.ok(data);
        });
        b.route("GET", "api/v1/news/city_subscribe_list", req -> {
            if (req.user == null) {
                return needLogin();
            }
            String keywords = req.get("keywords", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject s : b.filter("subscriptions", null, null)) {
                if (str(s, "title").contains(keywords) || str(s, "desc").contains(keywords)) {
                    found.add(subscription(b, s, req));
                }
            }
            return Backend.ok(page(found, req));
        });
        b.route("GET", "api/v1/news/subscribe_info", req -> {
            JsonObject s = b.find("subscriptions", "id", req.get("cate_id"));
            return s == null ? Backend.fail(40004, "订阅号不存在") : Backend.ok(subscription(b, s, req));
        });
        b.route("POST", "api/v1/news/add_city_subscribe", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (b.find("subscriptions", "id", req.get("cate_id")) == null) {
                return Backend.fail(40004, "订阅号不存在");
            }
            if (!subscribed(b, uid(req)).contains(req.get("cate_id"))) {
                JsonObject s = new JsonObject();
                s.addProperty("uid", uid(req));
                s.addProperty("cate_id", req.get("cate_id"));
                b.coll("subscribes").add(s);
            }
            return BbsRoutes.ok(new JsonObject(), "订阅成功");
        });
        b.route("POST", "api/v1/news/delete_city_subscribe", req -> {
            if (req.user == null) {
                return needLogin();
            }
            b.coll("subscribes").removeIf(s -> uid(req).equals(str(s, "uid")) && req.get("cate_id", "").equals(str(s, "cate_id")));
            return BbsRoutes.ok(new JsonObject(), "取消订阅成功");
        });

        b.route("GET", "api/v1/news/{id}", req -> {
            JsonObject n = b.find("news", "id", req.get("id"));
            return n == null ? Backend.fail(40004, "资讯不存在") : Backend.ok(n);
        });
        b.route("GET", "api/v1/news/{id}/related", req -> {
            JsonObject n = b.find("news", "id", req.get("id"));
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject o : city(req, b.filter("news", "category_id", req.get("category_id", str(n, "category_id"))))) {
                if (n != null && o != n && related.size() < req.getInt("num", 10)
                        && (req.get("news_type") == null || req.get("news_type").equals(str(o, "news_type")))) {
                    related.add(o);
                }
            }
            return Backend.ok(page(related, req));
        });
        b.route("POST", "api/v1/news/{id}/read", req -> log(b, req, "news_reads"));
        b.route("POST", "api/v1/news/{id}/share", req -> {
            if (req.user == null) {
                return needLogin();
            }
            Object answer = log(b, req, "news_shares");
            List<JsonObject> reward = b.filter("share_rewards", null, null);
            return answer instanceof JsonObject && ((JsonObject) answer).get("code").getAsInt() == 0
                    ? Backend.ok(reward.isEmpty() ? new JsonObject() : reward.get(0)) : answer;
        });
        b.route("GET", "api/v1/news/{id}/collections", req -> {
            if (req.user == null) {
                return needLogin();
            }
            return Backend.ok(collection(b, req) == null ? "0" : "1");
        });
        b.route("POST", "api/v1/news/{id}/collections", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (b.find("news", "id", req.get("id")) == null) {
                return Backend.fail(40004, "资讯不存在");
            }
            if (collection(b, req) == null) {
                JsonObject c = new JsonObject();
                c.addProperty("uid", uid(req));
                c.addProperty("news_id", req.get("id"));
                b.coll("news_collections").add(c);
            }
            return BbsRoutes.ok(new JsonObject(), "收藏成功");
        });
        b.route("DELETE", "api/v1/news/{id}/collections", req -> {
            if (req.user == null) {
                return needLogin();
            }
            for (String id : req.get("id").split(",")) {
                for (JsonObject c : b.filter("news_collections", "uid", uid(req))) {
                    if (id.equals(str(c, "news_id"))) {
                        b.coll("news_collections").remove(c);
                    }
                }
            }
            return BbsRoutes.ok(new JsonObject(), "取消收藏成功");
        });
        b.route("GET", "api/v1/news_collections", req -> {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject c : b.filter("news_collections", "uid", uid(req))) {
                JsonObject n = b.find("news", "id", str(c, "news_id"));
                if (n != null) {
                    news.add(n);
                }
            }
            return Backend.ok(page(news, req));
        });
        b.route("POST", "api/v1/news/{id}/comments", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (b.find("news", "id", req.get("id")) == null) {
                return Backend.fail(40004, "资讯不存在");
            }
            if (req.get("content", "").trim().isEmpty()) {
                return Backend.fail(40001, "评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", b.newId());
            c.addProperty("news_id", req.get("id"));
            c.addProperty("uid", uid(req));
            c.addProperty("nick_name", str(req.user, "nick_name"));
            c.addProperty("pid", req.get("pid", "0"));
            c.addProperty("content", req.get("content"));
            c.addProperty("created_at", now());
            b.coll("comments").add(c);
            return BbsRoutes.ok(c, "评论成功");
        });
        b.route("GET", "api/v1/my/my_comment_list", req -> {
            if (req.user == null) {
                return needLogin();
            }
            return Backend.ok(page(comments(b, b.filter("comments", "uid", uid(req))), req));
        });
        b.route("GET", "api/v1/my/my_receive_comment_list", req -> {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> received = new ArrayList<>();
            for (JsonObject c : b.filter("comments", null, null)) {
                JsonObject parent = b.find("comments", "id", str(c, "pid"));
                if (parent != null && uid(req).equals(str(parent, "uid")) && !uid(req).equals(str(c, "uid"))) {
                    received.add(c);
                }
            }
            return Backend.ok(page(comments(b, received), req));
        });

        b.route("GET", "v5/message", req -> {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : b.filter("messages", "uid", uid(req))) {
                if (("1".equals(req.get("is_ignore")) && "1".equals(str(m, "is_ignore")))
                        || ("1".equals(req.get("is_read")) && "1".equals(str(m, "is_read")))
                        || ("1".equals(req.get("homepage_show")) && !"1".equals(str(m, "homepage_show")))
                        || (req.get("is_sys") != null && !req.get("is_sys").equals(str(m, "is_sys").isEmpty() ? "0" : str(m, "is_sys")))) {
                    continue;
                }
                list.add(m);
            }
            req.params.put("current_page", req.get("cur_page", "1"));
            return Backend.ok(page(list, req));
        });
        b.route("PUT", "v5/message/{client_id}/{id}/read", req -> mark(b, req, "is_read"));
        b.route("PUT", "v5/message/{client_id}/{id}/ignore", req -> mark(b, req, "is_ignore"));

        b.route("GET", "v5/search", req -> search(b, req));
        b.route("GET", "v4/search", req -> search(b, req));
        Backend.Handler hotWords = req -> {
            List<JsonObject> words = b.filter("hot_words", null, null);
            JsonArray items = new JsonArray();
            for (JsonObject w : words) {
                items.add(str(w, "word"));
            }
            JsonObject data = page(words, req);
            data.add("items", items);
            return Backend.ok(data);
        };
        b.route("GET", "v5/search/hot_words", hotWords);
        b.route("GET", "v4/search/hot_words", hotWords);

        b.route("GET", "v4/client/services", req -> {
            JsonArray hot = new JsonArray();
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject s : city(req, b.filter("city_services", null, null))) {
                if ("hot".equals(str(s, "group"))) {
                    hot.add(s);
                } else {
                    groups.computeIfAbsent(str(s, "group"), k -> new JsonArray()).add(s);
                }
            }
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("title", g.getKey());
                group.add("items", g.getValue());
                items.add(group);
            }
            JsonObject custom = new JsonObject();
            custom.add("items", items);
            JsonObject data = new JsonObject();
            data.add("hot", hot);
            data.add("custom", custom);
            return Backend.ok(data);
        });

        b.route("GET", "v4/weather", req -> {
            List<JsonObject> pages = b.filter("weather_pages", null, null);
            return pages.isEmpty() ? Backend.fail(40004, "暂无天气页面") : Backend.ok(pages.get(0));
        });
        b.route("GET", "api/v4/weathers", req -> {
            List<String> ids = Arrays.asList(req.get("cityids", "").split(","));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject w : b.filter("weathers", null, null)) {
                if (ids.contains(str(w.getAsJsonObject("now"), "cityid"))) {
                    found.add(w);
                }
            }
            return encrypted(found);
        });
        b.route("GET", "api/v4/weathers/citys", req -> encrypted(b.filter("weather_citys", null, null)));
        b.route("GET", "api/v4/weathers/favorites", req -> req.user == null ? needLogin()
                : encrypted(b.filter("weather_favorites", "uid", uid(req))));
        b.route("POST", "api/v4/weathers/favorites", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (favorite(b, req) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", uid(req));
                f.addProperty("city_code", req.get("city_code", ""));
                f.addProperty("city_name", req.get("city_name", ""));
                b.coll("weather_favorites").add(f);
            }
            return Backend.ok(new JsonObject());
        });
        b.route("DELETE", "api/v4/weathers/favorites", req -> {
            if (req.user == null) {
                return needLogin();
            }
            b.coll("weather_favorites").remove(favorite(b, req));
            return Backend.ok(new JsonObject());
        });
    }

    /** The records that belong to the request's city: those without a city_id, and all when the request names none. */
    private static List<JsonObject> city(Backend.Req req, List<JsonObject> all) {
        String city = req.get("city_id", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) {
            if (city.isEmpty() || str(o, "city_id").isEmpty() || city.equals(str(o, "city_id"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Backend.page with the paging keys these APIs send (current_page, per_page). */
    private static JsonObject page(List<JsonObject> all, Backend.Req req) {
        req.params.put("page", req.get("current_page", "1"));
        req.params.put("per-page", req.get("per_page", "20"));
        return Backend.page(all, req);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static List<String> subscribed(Backend b, String uid) {
        List<String> ids = new ArrayList<>();
        for (JsonObject s : b.filter("subscribes", "uid", uid)) {
            ids.add(str(s, "cate_id"));
        }
        return ids;
    }

    private static JsonObject subscription(Backend b, JsonObject s, Backend.Req req) {
        JsonObject o = s.deepCopy();
        o.addProperty("is_subscribe", subscribed(b, uid(req)).contains(str(s, "id")) ? 1 : 0);
        return o;
    }

    private static Object log(Backend b, Backend.Req req, String coll) {
        if (b.find("news", "id", req.get("id")) == null) {
            return Backend.fail(40004, "资讯不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("news_id", req.get("id"));
        o.addProperty("client_id", req.get("client_id", ""));
        o.addProperty("uid", uid(req));
        b.coll(coll).add(o);
        return Backend.ok(new JsonObject());
    }

    private static JsonObject collection(Backend b, Backend.Req req) {
        for (JsonObject c : b.filter("news_collections", "uid", uid(req))) {
            if (req.get("id", "").equals(str(c, "news_id"))) {
                return c;
            }
        }
        return null;
    }

    /** Comments as the comment lists show them: with the news title, a time text and the news' dispatch. */
    private static List<JsonObject> comments(Backend b, List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject c = list.get(i).deepCopy();
            JsonObject news = b.find("news", "id", str(c, "news_id"));
            c.addProperty("news_title", str(news, "title"));
            c.addProperty("dispatch", str(news, "dispatch"));
            c.addProperty("time_str", str(c, "created_at"));
            out.add(c);
        }
        return out;
    }

    private static Object mark(Backend b, Backend.Req req, String flag) {
        if (req.user == null) {
            return needLogin();
        }
        JsonObject m = b.find("messages", "id", req.get("id"));
        if (m == null || !uid(req).equals(str(m, "uid"))) {
            return Backend.fail(40004, "消息不存在");
        }
        m.addProperty(flag, "1");
        return Backend.ok(new JsonObject());
    }

    /** Apps and categories whose name holds the keyword (first page only), and the news whose title holds it. */
    private static Object search(Backend b, Backend.Req req) {
        String kwd = req.get("kwd", "");
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject n : city(req, b.filter("news", null, null))) {
            if (!kwd.isEmpty() && str(n, "title").contains(kwd)) {
                news.add(n);
            }
        }
        req.params.put("current_page", req.get("page", "1"));
        JsonObject data = page(news, req);
        JsonArray apps = new JsonArray(), categorys = new JsonArray();
        if (req.getInt("page", 1) == 1 && !kwd.isEmpty()) {
            for (JsonObject a : city(req, b.filter("apps", null, null))) {
                if (str(a, "name").contains(kwd)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(a, "id"));
                    o.addProperty("title", str(a, "name"));
                    o.addProperty("icon", str(a, "icon_url"));
                    o.addProperty("dispatch", str(a, "url"));
                    apps.add(o);
                }
            }
            for (JsonObject c : city(req, b.filter("categorys", null, null))) {
                if (str(c, "title").contains(kwd)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(c, "id"));
                    o.addProperty("title", str(c, "title"));
                    o.addProperty("icon", str(c, "icon"));
                    o.addProperty("dispatch", "native://news?act=openchannel&pid=" + str(c, "id") + "&title=" + str(c, "title"));
                    categorys.add(o);
                }
            }
        }
        data.add("apps", apps);
        data.add("categorys", categorys);
        return Backend.ok(data);
    }

    private static JsonObject favorite(Backend b, Backend.Req req) {
        for (JsonObject f : b.filter("weather_favorites", "uid", uid(req))) {
            if (req.get("city_code", "").equals(str(f, "city_code"))) {
                return f;
            }
        }
        return null;
    }

    /** {items: the list as JSON, AES-encrypted with the app's AESKey and Base64-encoded}, as the weather APIs send it. */
    private static Object encrypted(List<JsonObject> list) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        String key = CoreRoutes.asset("config.json").get("AESKey").getAsString();
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        JsonObject data = new JsonObject();
        data.addProperty("items", Base64.getEncoder().encodeToString(cipher.doFinal(
                Backend.GSON.toJson(array(list)).getBytes(StandardCharsets.UTF_8))));
        return Backend.ok(data);
    }
}
