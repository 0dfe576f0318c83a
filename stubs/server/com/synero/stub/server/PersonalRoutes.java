/*
 * Part of the backend stand-in (see Backend): the personal centre's account, settings, message and blacklist
 * routes (sign-up, log-in and the profile are in Users). Collections: "users" (Users) with pay_pwd,
 * secret_qa [{id, answer}], special_invite_code, credits; "secret_questions" {id, question}; "invite_codes" {code};
 * "faqs" {question, answer}; "feedbacks" {uid, content, contact, created_at} (written); "messages" (as NewsRoutes)
 * {id, uid, title, content, dispatch, is_read, is_sys, app_id}; "blacklist" {uid, block_openid} (written).
 * The credit event v4/credit/events is MasterShowRoutes'.
 */
package com.synero.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.synero.stub.server.BbsRoutes.needLogin;
import static com.synero.stub.server.BbsRoutes.now;
import static com.synero.stub.server.BbsRoutes.str;
import static com.synero.stub.server.BbsRoutes.uid;

public class PersonalRoutes {

    public static void register(Backend b) {
        // 账号
        b.route("DELETE", "v4/users", req -> {
            if (req.user == null) {
                return needLogin();
            }
            b.coll("tokens").removeIf(t -> uid(req).equals(str(t, "uid")));
            b.coll("users").remove(req.user);
            return Backend.ok(new JsonObject());
        });
        b.route("POST", "v4/users/password", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (!req.get("old_password", "").equals(str(req.user, "password"))) {
                return Backend.fail(21008, "原密码错误");
            }
            req.user.addProperty("password", req.get("password", ""));
            return Backend.ok(new JsonObject());
        });

        // 支付密码与密保问题
        b.route("GET", "v4/users/secret-qa", req -> {
            JsonArray items = new JsonArray();
            if ("1".equals(req.get("type"))) {
                if (req.user == null) {
                    return needLogin();
                }
                if (req.user.has("secret_qa")) {
                    for (int i = 0; i < req.user.getAsJsonArray("secret_qa").size(); i++) {
                        items.add(b.find("secret_questions", "id", str(req.user.getAsJsonArray("secret_qa").get(i).getAsJsonObject(), "id")));
                    }
                }
            } else {
                b.filter("secret_questions", null, null).forEach(items::add);
            }
            JsonObject data = new JsonObject();
            data.add("items", items);
            return Backend.ok(data);
        });
        b.route("POST", "v4/users/paypassword", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (!str(req.user, "pay_pwd").isEmpty()) {
                return Backend.fail(21011, "支付密码已开启");
            }
            if (!req.get("pay_pwd", "").equals(req.get("pay_pwd_confirm"))) {
                return Backend.fail(21012, "两次密码输入不一致");
            }
            JsonArray qa = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                if (b.find("secret_questions", "id", req.get("question" + i)) == null || req.get("answer" + i, "").isEmpty()) {
                    return Backend.fail(21013, "请设置三个密保问题");
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", req.get("question" + i));
                a.addProperty("answer", req.get("answer" + i));
                qa.add(a);
            }
            req.user.addProperty("pay_pwd", req.get("pay_pwd"));
            req.user.add("secret_qa", qa);
            return Backend.ok(new JsonObject());
        });
        b.route("POST", "v4/users/paypassword/change", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (str(req.user, "pay_pwd").isEmpty() || !str(req.user, "pay_pwd").equals(req.get("old_pay_pwd"))) {
                return Backend.fail(21014, "原支付密码错误");
            }
            req.user.addProperty("pay_pwd", req.get("pay_pwd", ""));
            return Backend.ok(new JsonObject());
        });
        b.route("POST", "v4/users/paypassword/reset", req -> {
            JsonObject user = req.user != null ? req.user : b.find("users", "mobile", req.get("mobile"));
            if (user == null || !user.has("secret_qa")) {
                return Backend.fail(21015, "未设置支付密码");
            }
            boolean codeOk = false;
            for (JsonObject sms : b.filter("sms", "mobile", str(user, "mobile"))) {
                codeOk |= "2".equals(str(sms, "type")) && str(sms, "code").equals(req.get("verifycode"));
            }
            if (!codeOk) {
                return Backend.fail(21007, "验证码错误");
            }
            JsonArray qa = user.getAsJsonArray("secret_qa");
            for (int i = 0; i < qa.size(); i++) {
                JsonObject a = qa.get(i).getAsJsonObject();
                if (!str(a, "id").equals(req.get("question" + (i + 1))) || !str(a, "answer").equals(req.get("answer" + (i + 1)))) {
                    return Backend.fail(21016, "密保问题回答错误");
                }
            }
            if (!req.get("pay_pwd", "").equals(req.get("pay_pwd_confirm"))) {
                return Backend.fail(21012, "两次密码输入不一致");
            }
            user.addProperty("pay_pwd", req.get("pay_pwd"));
            JsonObject o = Backend.ok(new JsonObject());
            o.addProperty("message", "");
            return o;
        });

        // 特邀码
        b.route("GET", "v4/users/invite-code", req -> {
            if (req.user == null) {
                return needLogin();
            }
            JsonObject data = new JsonObject();
            if (!str(req.user, "special_invite_code").isEmpty()) {
                data.addProperty("code", str(req.user, "special_invite_code"));
            }
            return Backend.ok(data);
        });
        b.route("POST", "v4/users/invite-code", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (!str(req.user, "special_invite_code").isEmpty()) {
                return Backend.fail(21017, "已绑定特邀码");
            }
            if (b.find("invite_codes", "code", req.get("code")) == null) {
                return Backend.fail(21018, "特邀码不存在");
            }
            req.user.addProperty("special_invite_code", req.get("code"));
            return Backend.ok(new JsonObject());
        });

        // 常见问题与意见反馈
        b.route("GET", "v4/faqs", req -> Backend.ok(b.filter("faqs", null, null)));
        b.route("POST", "v4/feedbacks", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (req.get("content", "").isEmpty()) {
                return Backend.fail(21019, "请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid(req));
            f.addProperty("content", req.get("content"));
            f.addProperty("contact", req.get("contact", ""));
            f.addProperty("created_at", now());
            b.coll("feedbacks").add(f);
            return Backend.ok(new JsonObject());
        });

        // 消息中心（列表和已读在 NewsRoutes）
        b.route("GET", "v5/message/has-new-message", req -> {
            if (req.user == null) {
                return needLogin();
            }
            int count = 0;
            for (JsonObject m : b.filter("messages", "uid", uid(req))) {
                boolean app = req.get("app_id", "").isEmpty() || req.get("app_id").equals(str(m, "app_id"));
                count += app && !"1".equals(str(m, "is_read")) ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return Backend.ok(data);
        });
        b.route("PUT", "v5/message/{client_id}/readall", req -> {
            if (req.user == null) {
                return needLogin();
            }
            b.filter("messages", "uid", uid(req)).forEach(m -> m.addProperty("is_read", 1));
            return Backend.ok(new JsonObject());
        });
        b.route("DELETE", "v5/message/{client_id}/clear", req -> {
            if (req.user == null) {
                return needLogin();
            }
            String sys = "1".equals(req.get("msg_type")) ? "1" : "0";
            b.coll("messages").removeIf(m -> uid(req).equals(str(m, "uid")) && sys.equals(str(m, "is_sys").isEmpty() ? "0" : str(m, "is_sys")));
            return Backend.ok(new JsonObject());
        });
        b.route("DELETE", "v5/message/{client_id}/{id}", req -> {
            if (req.user == null) {
                return needLogin();
            }
            List<String> ids = Arrays.asList(req.get("id", "").split(","));
            b.coll("messages").removeIf(m -> uid(req).equals(str(m, "uid")) && ids.contains(str(m, "id")));
            return Backend.ok(new JsonObject());
        });

        // 黑名单
        b.route("POST", "v4/users/blacklist", req -> {
            if (req.user == null) {
                return needLogin();
            }
            if (b.find("users", "openid", req.get("block_openid")) == null) {
                return Backend.fail(21021, "用户不存在");
            }
            if (blocked(b, req) != null) {
                return Backend.fail(21022, "已在黑名单中");
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid(req));
            o.addProperty("block_openid", req.get("block_openid"));
            b.coll("blacklist").add(o);
            return Backend.ok(new JsonObject());
        });
        b.route("DELETE", "v4/users/blacklist/detail", req -> {
            if (req.user == null) {
                return needLogin();
            }
            JsonObject o = blocked(b, req);
            if (o == null) {
                return Backend.fail(21023, "不在黑名单中");
            }
            b.coll("blacklist").remove(o);
            return Backend.ok(new JsonObject());
        });
        b.route("GET", "v4/users/blacklist", req -> {
            if (req.user == null) {
                return needLogin();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : b.filter("blacklist", "uid", uid(req))) {
                JsonObject u = b.find("users", "openid", str(o, "block_openid"));
                JsonObject row = new JsonObject();
                row.addProperty("block_openid", str(o, "block_openid"));
                row.addProperty("nick_name", str(u, "nick_name"));
                row.addProperty("avatar", str(u, "avatar"));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", Backend.page(rows, req).get("items"));
            return Backend.ok(data);
        });
    }

    private static JsonObject blocked(Backend b, Backend.Req req) {
        for (JsonObject o : b.filter("blacklist", "uid", uid(req))) {
            if (str(o, "block_openid").equals(req.get("block_openid"))) {
                return o;
            }
        }
        return null;
    }
}
