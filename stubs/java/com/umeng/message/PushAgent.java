// Stand-in for Umeng push (com.umeng.message.PushAgent): register() answers onSuccess on the main thread with a
// made-up device token (stable per install); setPushIntentServiceClass keeps the class that gets messages;
// enable / disable switch delivery on or off (kept per install; while off, UmengMessageService drops messages).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private Class<? extends UmengMessageService> mPushIntentServiceClass;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {   // one agent per (test) process
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    /**
     * Registration always succeeds here, and onFailure is never called; the real SDK reports
     * registration errors through it.
     */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = mContext.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + "stubtoken";
            sp.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceToken);
                }
            });
        }
    }

    public void enable(IUmengCallback callback) {
        setEnabled(mContext, true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(mContext, false, callback);
    }

    private static void setEnabled(Context context, boolean enabled, final IUmengCallback callback) {
        context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    static boolean isEnabled(Context context) {
        return context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE).getBoolean("enabled", true);
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
        mPushIntentServiceClass = clazz;
    }
}
