// Stand-in for Umeng push (com.umeng.message.PushAgent): register() answers onSuccess on the main thread with a
// made-up device token (stable per install); setPushIntentServiceClass keeps the class that gets messages.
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
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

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

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
        mPushIntentServiceClass = clazz;
    }
}
