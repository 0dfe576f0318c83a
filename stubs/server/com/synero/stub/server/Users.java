/*
 * Part of the backend stand-in (see Backend): users, SMS codes, log-in tokens, and the request signature.
 * Collections: "users" {uid, openid, username, mobile, mobilecheck, password (md5 as the app sends it), nick_name,
 * avatar, gender, birthday, pay_pwd, ...}, "tokens" {access_token, access_token_secret, refresh_token, uid},
 * "sms" {mobile, type, code} (the codes it sends, for a test to read).
 */
package com.synero.stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

class Users {
    /** The app's answer code for a token that is gone (TokenInterceptor, X5WebBridge.refreshToken). */
    static final int LOGIN_INVALID = 21020;
    /** RegisterActivity shows the message of this code and lets the user ask again. */
    static final int SMS_REFUSED = 21006;

    private static String clientSecret;

    /** The one shared setting of the signature: ClientSecretKey of the app's asset config.json. */
    static synchronized String clientSecret() throws Exception {
        if (clientSecret == null) {
            clientSecret = CoreRoutes.asset("config.json").get("ClientSecretKey").getAsString();
        }
        return clientSecret;
    }

    /** The app's signing: the values but "signature", plus the secret, sorted by key, k=v&..., SHA-256 lower hex. */
    static String sign(Map<String, String> params, String secretKey, String secret) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("signature");
        sorted.put(secretKey, secret);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!e.getKey().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Null when the request's query/form signature holds (or it carries none), else the refusal. */
    static Object checkSignature(Backend b, Backend.Req req) throws Exception {
        String signature = req.signed.get("signature");
        if (signature == null) {
            return null;
        }
        String token = req.signed.get("access_token");
        String expected;
        if (token != null && !token.isEmpty()) {
            JsonObject t = b.find("tokens", "access_token", token);
            if (t == null) {
                return Backend.fail(LOGIN_INVALID, "登录已失效，请重新登录");
            }
            expected = sign(req.signed, "access_token_secret", t.get("access_token_secret").getAsString());
        } else {
            expected = sign(req.signed, "client_secret_key", clientSecret());
        }
        return expected.equals(signature) ? null : Backend.fail(10001, "签名错误");
    }

    /** The signed-in user of the request's access_token, or null. */
    static JsonObject current(Backend b, Backend.Req req) {
        JsonObject t = b.find("tokens", "access_token", req.get("access_token"));
        return t == null ? null : b.find("users", "uid", t.get("uid").getAsString());
    }

    static void register(Backend b) {
        b.route("POST", "v4/sms/send", req -> {
            String mobile = req.get("mobile", "");
            if (mobile.isEmpty()) {
                return Backend.fail(21005, "请输入手机号");
            }
            if ("1".equals(req.get("type")) && b.find("users", "mobile", mobile) != null) {
                return Backend.fail(SMS_REFUSED, "该手机号已注册");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            sms.addProperty("type", req.get("type", ""));
            sms.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
            b.coll("sms").add(sms);
            return Backend.ok(new JsonObject());
        });
        b.route("POST", "v4/sms/verify", req -> codeOk(b, req) ? Backend.ok(new JsonObject()) : Backend.fail(21007, "验证码错误"));
        b.route("POST", "v4/users/register", req -> {
            if (!codeOk(b, req)) {
                return Backend.fail(21007, "验证码错误");
            }
            if (b.find("users", "mobile", req.get("mobile")) != null) {
                return Backend.fail(SMS_REFUSED, "该手机号已注册");
            }
            JsonObject u = new JsonObject();
            u.addProperty("uid", b.newId());
            u.addProperty("openid", UUID.randomUUID().toString().replace("-", ""));
            u.addProperty("username", req.get("username", req.get("mobile")));
            u.addProperty("mobile", req.get("mobile"));
            u.addProperty("mobilecheck", "1");
            u.addProperty("password", req.get("password", ""));
            u.addProperty("nick_name", req.get("nick_name", ""));
            u.addProperty("from_invite_code", req.get("invite_code", ""));
            b.coll("users").add(u);
            return Backend.ok(login(b, u));
        });
        b.route("POST", "v4/oauth/login", req -> {
            String name = req.get("username", "");
            for (JsonObject u : b.filter("users", null, null)) {
                boolean same = name.equals(str(u, "username")) || name.equals(str(u, "mobile"));
                if (same && !name.isEmpty() && req.get("password", "").equals(str(u, "password"))) {
                    return Backend.ok(login(b, u));
                }
            }
            return Backend.fail(21001, "用户名或密码错误");
        });
        b.route("GET", "v4/oauth/refreshtoken", req -> {
            JsonObject t = b.find("tokens", "refresh_token", req.get("refresh_token"));
            if (t == null) {
                return Backend.fail(LOGIN_INVALID, "登录已失效，请重新登录");
            }
            renew(t);
            return Backend.ok(t);
        });
        b.route("POST", "v4/oauth/logout", req -> {
            b.coll("tokens").remove(b.find("tokens", "access_token", req.get("access_token")));
            return Backend.ok(new JsonObject());
        });
        b.route("GET", "v4/users/profile", req -> req.user == null ? Backend.fail(LOGIN_INVALID, "请先登录") : Backend.ok(profile(req.user)));
        b.route("POST", "v4/users/profile", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            for (String k : new String[]{"nick_name", "gender", "birthday"}) {
                if (req.get(k) != null) {
                    req.user.addProperty(k, req.get(k));
                }
            }
            return Backend.ok(profile(req.user));
        });
        b.route("GET", "v4/users/status", req -> {
            if (req.user == null) {
                return Backend.fail(LOGIN_INVALID, "请先登录");
            }
            JsonObject mobile = new JsonObject();
            mobile.addProperty("name", str(req.user, "mobile"));
            mobile.addProperty("ischeck", "1".equals(str(req.user, "mobilecheck")) ? 1 : 0);
            JsonObject pay = new JsonObject();
            pay.addProperty("has", str(req.user, "pay_pwd").isEmpty() ? 0 : 1);
            JsonObject status = new JsonObject();
            status.add("mobile", mobile);
            status.add("paypassword", pay);
            return Backend.ok(status);
        });
    }

    private static boolean codeOk(Backend b, Backend.Req req) {
        String code = req.get("verifycode", "");
        for (JsonObject sms : b.filter("sms", "mobile", req.get("mobile", ""))) {
            if (code.equals(str(sms, "code"))) {
                return true;
            }
        }
        return false;
    }

    /** A new token for the user, in the shape LoginData reads. */
    private static JsonObject login(Backend b, JsonObject u) {
        JsonObject t = new JsonObject();
        t.addProperty("uid", str(u, "uid"));
        renew(t);
        b.coll("tokens").add(t);
        JsonObject p = new JsonObject();
        for (String k : new String[]{"openid", "nick_name", "mobile", "mobilecheck", "uid"}) {
            p.addProperty(k, str(u, k));
        }
        JsonObject data = t.deepCopy();
        data.remove("uid");
        data.add("profile", p);
        return data;
    }

    private static void renew(JsonObject t) {
        t.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("access_token_secret", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("password");
        p.remove("pay_pwd");
        p.addProperty("credit", str(u, "credits").isEmpty() ? "0" : str(u, "credits"));   // the credit balance, as the person page reads it
        return p;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
