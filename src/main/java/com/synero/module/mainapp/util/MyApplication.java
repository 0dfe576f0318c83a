/*
 * Application entry point that registers the dispatch handlers, runs the parent startup, then sets
 * shared constants and stores itself as a static instance.
 */
package com.synero.module.mainapp.util;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.synero.module.framework.PalauApplication;
import com.synero.module.library.app.Constant;
import com.synero.module.personal.constant.PersonalConstant;

public class MyApplication extends PalauApplication {
    private static final String TAG = MyApplication.class.getName();
    public static long time;
    private static MyApplication mApp;
    private boolean isRunInBackground;
    private Context mContext = null;
    private int appCount = 0;

    public static synchronized MyApplication getInstance() {
        return mApp;
    }

    /**
     * 获取全局的context
     *
     * @return 返回全局上下文
     */
    public static Context getContext() {
        return mApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install comes after super.attachBaseContext because it needs the attached base
        // context.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // 先注册dispatch，再初始化父类
        registerDispatch();
        super.onCreate();
        PersonalConstant.CreditName = "金币";
        Constant.Style_Information_Flow = 2;
        // time holds the wall-clock millis at which the parent onCreate finished.
        time = System.currentTimeMillis();
        mContext = this;
        // mApp is set only after super.onCreate returns, so getInstance and getContext return null
        // before this point, including during the parent's own onCreate.
        mApp = this;
        // 头像是否需要审核(true:需要；false:不需要)
        PersonalConstant.isNeedAvatarReview = true;
    }

    private void registerDispatch() {
        DispatchUtil.registerDispatch();
    }
}
