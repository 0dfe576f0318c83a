/*
 * Keeps the logged-in user's fields in a lazily loaded map that mirrors a JSON string in
 * PreferenceUtil, and sends a package-local broadcast when login state changes. put, updateInfo
 * and clearInfo change the map, then save writes the whole map back as JSON. Login state combines
 * the stored uid with the access token held by the app config. updateInfo and clearInfo check it
 * around their changes to decide whether to broadcast.
 */
package com.synero.module.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.synero.module.framework.PalauApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录用户信息，以 json 保存在 PreferenceUtil 的 "UserInfo" 中；登录状态看 uid 和 access_token
 */
public enum UserUtils {
    INSTANCE;

    private static final String KEY_USER_INFO = "UserInfo";

    public final String USER_LOGIN_STATUS_CHANGED = "USER_LOGIN_STATUS_CHANGED";

    /**
     * Null until first read; after that every accessor shares this same map instance.
     */
    private HashMap<String, Object> userInfo;

    private Context context() {
        return PalauApplication.getContext();
    }

    private synchronized HashMap<String, Object> info() {
        if (userInfo == null) {
            // A missing key reads as "", which fromJson turns into null, as it does malformed
            // JSON; either way the map starts empty.
            userInfo = JSONUtils.fromJson(PreferenceUtil.getString(context(), KEY_USER_INFO),
                    new TypeToken<HashMap<String, Object>>() {
                    }.getType());
            if (userInfo == null) {
                userInfo = new HashMap<>();
            }
        }
        return userInfo;
    }

    private synchronized void save() {
        // Serializes the whole map each time, so changing one field rewrites the whole stored
        // string.
        PreferenceUtil.putString(context(), KEY_USER_INFO, JSONUtils.toJson(info()));
    }

    private String getString(String key) {
        Object value = info().get(key);
        // Gson reads JSON numbers into an Object map as Double, so a numeric uid 12 comes back as
        // "12.0".
        return value == null ? "" : value.toString();
    }

    private void put(String key, Object value) {
        info().put(key, value);
        save();
    }

    public boolean isLogin() {
        // Both parts must be non-empty; a stored uid with an empty token counts as logged out.
        return !TextUtils.isEmpty(getUid()) && !TextUtils.isEmpty(AppCenter.INSTANCE.appConfig().getAccessToken());
    }

    /**
     * Returns the live map itself; changes made through it are saved only when a later put,
     * updateInfo or clearInfo calls save.
     */
    public Object getUserInfo() {
        return info();
    }

    /**
     * 合并新的用户信息（只覆盖传入的字段）
     */
    public void updateInfo(String userInfoJson) {
        // Captured before merging so a change in login state can be detected afterwards.
        boolean wasLogin = isLogin();
        HashMap<String, Object> update = JSONUtils.fromJson(userInfoJson, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        // Empty or malformed JSON leaves the stored info untouched, but the login comparison below
        // still runs.
        if (update != null) {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                // Null values are skipped, so this method cannot clear a field.
                if (entry.getValue() != null) {
                    info().put(entry.getKey(), entry.getValue());
                }
            }
            save();
        }
        if (wasLogin != isLogin()) {
            sendLoginStatusChanged();
        }
    }

    public void clearInfo() {
        // Only a previous uid leads to the token reset and broadcast; clearing an already empty
        // record just saves the empty map.
        boolean hadUser = !TextUtils.isEmpty(getUid());
        info().clear();
        save();
        if (hadUser) {
            // The tokens are cleared as well, since isLogin reads the access token from the app
            // config rather than from this map.
            AppCenter.INSTANCE.appConfig().setAccessToken("");
            AppCenter.INSTANCE.appConfig().setAccessTokenSecret("");
            AppCenter.INSTANCE.appConfig().setRefreshToken("");
            sendLoginStatusChanged();
        }
    }

    private void sendLoginStatusChanged() {
        Intent intent = new Intent(USER_LOGIN_STATUS_CHANGED);
        // setPackage keeps the broadcast inside this app's package.
        intent.setPackage(context().getPackageName());
        context().sendBroadcast(intent);
    }

    public String getUid() {
        return getString("uid");
    }

    public String getNickName() {
        return getString("nickName");
    }

    public String getAvatar() {
        return getString("avatar");
    }

    public String getInviteCode() {
        return getString("invite_code");
    }

    public String getMobileCheck() {
        return getString("mobilecheck");
    }

    public void setMobileCheck(String mobileCheck) {
        put("mobilecheck", mobileCheck);
    }

    public String getPhoneNumber() {
        return getString("mobile");
    }

    public void setPhoneNumber(String phoneNumber) {
        put("mobile", phoneNumber);
    }

    public void setIdentity(String identity) {
        put("identity", identity);
    }

    public void setExtra(HashMap<String, Object> extra) {
        // The map is stored as a nested object and serialized with the rest of the info.
        put("extra", extra);
    }
}
