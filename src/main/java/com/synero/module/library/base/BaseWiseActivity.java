/*
 * Gives activities a common base. onCreate registers the activity with ActivityTaskManager under
 * TAG, may block screenshots, registers a receiver for the grey-theme broadcast and fills the
 * visit record; onDestroy removes the registration and receiver and cancels network calls tagged
 * with TAG or TAG + "_retry". setContentView builds the page through a ViewContainer that the
 * title, background and view accessors then use, so it must come first. Resume and pause report to
 * analytics and dispatch a native route, and activity results go to the share SDK and to each
 * WebFragment in the fragment tree. getResources pins the font scale so the system font size does
 * not change layouts.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.statistics.bean.AppVisitAttribute;
import com.app.statistics.util.StatisticsUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.library.app.ActivityTaskManager;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.BackHandlerHelper;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.retrofit.util.RetrofitRefreshTokenUtil;
import com.synero.module.retrofit.util.RetrofitUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public abstract class BaseWiseActivity extends AppCompatActivity implements IView {
    /**
     * Static, so once a grey broadcast has been applied, every activity created later in the
     * process turns grey in onCreate.
     */
    protected static boolean IS_ALL_GREY = false;
    /**
     * Action name used both in the receiver's filter and in its switch.
     */
    protected static final String NEED_ALL_GREY_THEME = "NEED_ALL_GREY_THEME";
    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();

    public static final int RESULT_FOR_LOGIN = 1001;

    /**
     * Both this and mActivity are set to this activity in onCreate and are null before it.
     */
    private Context mContext;
    private FragmentActivity mActivity;

    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private KProgressHUD mProgressHUD;

    public String TAG;
    /**
     * Static and shared by all instances; each onCreate overwrites it.
     */
    public static String unique_id;


    public String SIMPLENAME;
    private ViewContainer vc;
    protected CommonTitle mCommonTitle;
    /**
     * Created in initBroadcast and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter filter;

    public Context getContext() {
        return mContext;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public String getTAG() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unique_id = DeviceUtils.getUUID();
        SIMPLENAME = this.getClass().getSimpleName();
        // Default Object string (class name plus identity hash), unique among live instances; it
        // is the key for the task manager and the tag for network calls.
        TAG = String.valueOf(toString());

        ActivityTaskManager.getInstance().putActivity(TAG, this);

        mActivity = this;
        mContext = this;
        // 禁止截屏 录屏
        if (!Constant.can_ScreenShot) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        appVisitAttribute.setObject(this);
        appVisitAttribute.setPage_class_name(this.getClass().getName());

        // Each activity registers its own receiver, so every live activity reacts to the
        // broadcast.
        initBroadcast();
        // Applies grey here when the broadcast reached an earlier activity.
        if (IS_ALL_GREY) {
            setGrayTheme();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Dispatches a native route with the application context on every resume, paired with the
        // pause route below.
        Dispatcher.dispatch("native://PayEgis/?act=PayEgisMonitoronResume",getApplicationContext());

        try {
            // Unlike the fragment base, every resume is recorded with no visibility check; tracker
            // exceptions are printed and swallowed.
            StatisticsUtil.INSTANCE.staticBasicOnResume(appVisitAttribute);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        Dispatcher.dispatch("native://PayEgis/?act=PayEgisMonitoronPause",getApplicationContext());
        try {
            StatisticsUtil.INSTANCE.staticBasicOnPause(appVisitAttribute);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityTaskManager.getInstance().removeActivity(TAG);
        // Cancels HttpUtils requests for both this activity's plain tag and its retry tag.
        HttpUtils.getInstance().cancelTag(TAG);
        HttpUtils.getInstance().cancelTag(TAG + "_retry");
        // Only calls on these shared clients whose request carries this activity's tag are
        // cancelled, so calls of other live activities keep running. No Retrofit call sets such a
        // tag (Retrofit tags requests with its Invocation), so none of them is cancelled here.
        if (null != RetrofitUtil.sOkHttpClient) {
            cancelTaggedCalls(RetrofitUtil.sOkHttpClient);
        }
        if (null != RetrofitRefreshTokenUtil.sOkHttpClient) {
            cancelTaggedCalls(RetrofitRefreshTokenUtil.sOkHttpClient);
        }
        // Pairs with the registerReceiver call in initBroadcast.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Walks queued calls, then running ones, and cancels those whose request tag equals TAG or TAG
     * + "_retry"; with TAG "com.x.MainActivity@1a2b", only tags "com.x.MainActivity@1a2b" and
     * "com.x.MainActivity@1a2b_retry" match, and non-string tags never do.
     */
    private void cancelTaggedCalls(OkHttpClient client) {
        for (Call call : client.dispatcher().queuedCalls()) {
            Object tag = call.request().tag();
            if (TAG.equals(tag) || (TAG + "_retry").equals(tag)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            Object tag = call.request().tag();
            if (TAG.equals(tag) || (TAG + "_retry").equals(tag)) {
                call.cancel();
            }
        }
    }

    /**
     * Null or empty text becomes an empty string.
     */
    protected void setText(TextView tv, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        } else {
            tv.setText(text);
        }
    }

    /**
     * Same rule for EditText.
     */
    protected void setText(EditText tv, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        } else {
            tv.setText(text);
        }
    }

    protected void setBackgroundColor(int color) {
        // Needs setContentView first, since vc is null until then.
        this.getVc().setBackgroundColor(color);
    }

    @Override
    public void setContentView(int resId) {
        // Unlike the fragment base, no root view is stored; getContentView and getBodyView read it
        // back through vc.
        vc = new ViewContainer(this, resId);
        vc.build(this);
        ImmersionBar.with(this).statusBarDarkFont(Constant.StatusBarDark).init();
    }

    public void setTitleView(int resId) {
        // Inflated with no parent, so layout params on the layout's root are not applied.
        View view = LayoutInflater.from(this).inflate(resId, null);
        vc.setTitleView(view);

    }

    public void setTitleView(View view) {
        vc.setTitleView(view);
    }

    public CommonTitle setTitleView(String title) {
        // Left button finishes the activity; the right buttons do nothing until a subclass sets
        // its own listener.
        mCommonTitle = new CommonTitle(getContext());
        mCommonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle commonTitle, View leftView) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle commonTitle, View rightView) {

            }

            @Override
            public void onRight2Clicked(CommonTitle commonTitle, View rightView) {

            }
        });
        mCommonTitle.setTitleText(title);
        vc.setTitleView(mCommonTitle);
        return mCommonTitle;
    }

    protected boolean isLogin() {
        // When logged out, shows an alert whose confirm opens the login route and returns false at
        // once without waiting for login.
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(this, "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", getContext());
                }

                @Override
                public void cancel() {

                }
            });
            return false;
        }
        return true;
    }

    protected void DispatchNeedLogin(final String url) {
        // Logged in: dispatches url directly. Logged out: confirm opens login, and url is
        // dispatched only when the result's "response" value, turned into a string, equals "1";
        // cancel does nothing.
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(this, "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    Dispatcher.dispatch("native://login/?act=index", getContext(), new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> data, Context context) {
                            if (data.containsKey("response")) {
                                if (TextUtils.equals("1", data.get("response") + "")) {
                                    Dispatcher.dispatch(url, getContext());
                                }
                            }
                        }
                    });
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            Dispatcher.dispatch(url, getContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result before the fragments do.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A page's file chooser is started on this activity; its WebFragment, at any depth, gets the result.
        handToWebFragments(getSupportFragmentManager().getFragments(), requestCode, resultCode, data);
    }

    /**
     * Depth-first walk: each WebFragment gets the result, and each added fragment's children are
     * then searched, so a nested WebFragment is reached. Fragments not added are skipped because
     * their child manager cannot be read before attach.
     */
    private static void handToWebFragments(List<Fragment> fragments, int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof WebFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            if (fragment.isAdded()) {
                handToWebFragments(fragment.getChildFragmentManager().getFragments(), requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back action only when no fragment handled it.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Same login check as isLogin but with no alert.
     */
    protected boolean checkLogin() {
        if (UserUtils.INSTANCE.isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    public View getContentView() {
        // Needs setContentView first, since vc is null until then.
        return this.vc.getContentView();
    }

    public View getBodyView() {
        return this.vc.getBodyView();
    }


    public ViewContainer getVc() {
        return vc;
    }

    @Override
    public void viewBack() {
        finish();
    }

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }


    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Short toast through ToastUtils, unlike the fragment base's reused long toast.
            ToastUtils.showShort(msg);
        }
    }

    public void showHeader() {
        if (null != mCommonTitle) {
            mCommonTitle.show();
        }
    }

    public void hideHeader() {
        if (null != mCommonTitle) {
            mCommonTitle.hidden();
        }
    }

    public void useStatusBar(boolean useStatusBar) {
        if (null != mCommonTitle) {
            mCommonTitle.useStatusBar(useStatusBar);
        }
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String txt) {
        // getActivity is this activity, so the check comes down to whether it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showDialog(this, txt);
        }
    }

    public void showDialog(Context mContext, String text) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Built once with the first call's context; cancelling with back calls viewBack and
            // finishes the activity.
            if (mProgressHUD == null) {
                mProgressHUD = KProgressHUD.create(mContext)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                viewBack();
                            }
                        });

            }

            // A label set earlier stays when a later call passes no text.
            if (text != null && !text.isEmpty()) {
                mProgressHUD.setDetailsLabel(text);
            }
            mProgressHUD.show();
        }
    }

    public void dismissDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }

    public Dialog makeDialog(final Context mContext, String msg) {
        return makeDialog(mContext, msg, true, null);
    }

    public Dialog makeDialog(final Context mContext, String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // Empty or null message falls back to a default loading text.
        msg = TextUtils.isEmpty(msg) ? "正在加载，请稍候..." : msg;
        final Dialog tipDialog = ProgressDialog.show(mContext, "", msg);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(cancelable);
        tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    if (tipDialog != null) {
                        // mContext must be an Activity; a failed cast is printed and viewBack is
                        // not called.
                        if (!((Activity) mContext).isFinishing()) {
                            viewBack();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    if (tipDialog != null && !((Activity) mContext).isFinishing()) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A given listener replaces the cancel handler above, so cancelling then no longer
        // finishes the activity.
        if (listener != null) {
            tipDialog.setOnCancelListener(listener);
        }
        return tipDialog;
    }


    protected LinearLayoutManager initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        // Returned so callers can drive the list, for example to scroll it.
        return linearLayoutManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources so a non-default font scale is reset before the framework handles the
        // new configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // When the font scale is not 1, replaces the resources' configuration with a default one,
        // so a system scale of 1.3 reads as 1.0 on the next call.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    protected void initBroadcast() {
        filter = new IntentFilter();
        filter.addAction(NEED_ALL_GREY_THEME);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case NEED_ALL_GREY_THEME:
                        // Acts only when Constant.show_Image_Gray is set, and marks the static
                        // flag so later activities start grey.
                        if (Constant.show_Image_Gray) {
                            IS_ALL_GREY = true;
                            setGrayTheme();
                        }
                        break;
                }
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Saturation 0 turns colors into greys, and the hardware layer draws the whole window through
     * that filter.
     */
    private void setGrayTheme() {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
