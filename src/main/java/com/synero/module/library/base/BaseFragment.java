/*
 * Gives fragments a common base that builds the page through a ViewContainer, adds an optional
 * CommonTitle header, reports page visits to two analytics paths, and offers toast, progress-HUD,
 * progress-dialog and login-gated navigation helpers. onCreate must run first: it captures the
 * host activity that getContext returns and fills the visit record used on resume and pause.
 * setContentView must come before any setTitleView overload, because those write into the
 * ViewContainer it creates. The title's left button and cancelling the HUD both end in viewBack,
 * which finishes the host activity.
 */
package com.synero.module.library.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.statistics.bean.AppVisitAttribute;
import com.app.statistics.util.StatisticsUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.synero.module.framework.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.app.Constant;
import com.synero.module.library.util.BackHandlerHelper;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.DividerItemDecoration;

import java.util.HashMap;

public class BaseFragment extends Fragment implements IView, FragmentBackHandler {
    /**
     * Visit record for this page, filled in onCreate and handed to the statistics tracker on each
     * visible resume and pause.
     */
    private AppVisitAttribute appVisitAttribute = new AppVisitAttribute();
    /**
     * Host activity captured in onCreate; getContext returns it, so getContext is null before
     * onCreate.
     */
    private FragmentActivity mActivity;

    /**
     * One toast kept per fragment so repeated messages replace the text instead of queueing new
     * toasts.
     */
    private Toast toast;
    public String TAG;
    /**
     * Static, so every fragment instance writes the same field on create.
     */
    public static String unique_id;
    /**
     * Simple class name used as the page name for page start and end events.
     */
    private String SIMPLENAME;

    /**
     * Set by setContentView; onCreateView hands it back when present.
     */
    protected View mRootView;
    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private KProgressHUD mProgressHUD;
    /**
     * Null until setContentView runs; the setTitleView overloads need it.
     */
    private ViewContainer vc;
    /**
     * Set only by setTitleView(String); the header methods do nothing while it is null.
     */
    protected CommonTitle mCommonTitle;

    public String getTAG() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unique_id = DeviceUtils.getUUID();

        SIMPLENAME = this.getClass().getSimpleName();
        // Per-instance string that identifies this fragment.
        TAG = String.valueOf(toString());

        mActivity = getActivity();

        appVisitAttribute.setObject(this);
        appVisitAttribute.setPage_class_name(this.getClass().getName());
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    public View getContentView() {
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(SIMPLENAME); // 统计页面
        Log.e("message", "onResume" + this.getClass().getName());

        try {
            // Only a visible fragment is recorded, so fragments hidden behind another (for example
            // inactive tabs) send no visit; a tracker exception is printed and does not break the
            // lifecycle.
            if (this.isVisible()) {
                StatisticsUtil.INSTANCE.staticBasicOnResume(appVisitAttribute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SIMPLENAME);
        Log.e("message", "onPause" + this.getClass().getName());

        try {
            if (this.isVisible()) {
                StatisticsUtil.INSTANCE.staticBasicOnPause(appVisitAttribute);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A subclass that called setContentView before this runs gets its built page returned;
        // otherwise Fragment's default is used.
        if (mRootView != null) {
            return mRootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    public View setContentView(int resId) {
        // Uses getContext, so it must run after onCreate.
        vc = new ViewContainer(getContext(), resId);
        mRootView = vc.build(this);
        ImmersionBar.with(this).statusBarDarkFont(Constant.StatusBarDark).init();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setTitleView(int resId) {
        // Inflated with no parent, so layout params on the layout's root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(resId, null);
        vc.setTitleView(view);
    }

    public void setTitleView(View view) {
        vc.setTitleView(view);
    }

    public CommonTitle setTitleView(String title) {
        // Left button goes back; the right buttons do nothing until a subclass sets its own
        // listener.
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


    protected void setText(TextView tv, String text) {
        // Null or empty text becomes an empty string.
        tv.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public ViewContainer getVc() {
        return vc;
    }

    @Override
    public void viewBack() {
        if (getActivity() != null) {
            getActivity().finish();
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

    @Override
    public void viewRefresh() {

    }

    @Override
    public void viewLoadMore() {

    }

    @Override
    public boolean onBackPressed() {
        // Delegates to BackHandlerHelper, which reports whether this fragment or a child handled
        // back.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * The toast is built with the first call's context and LENGTH_LONG; later calls only swap its
     * text. Null context or null text shows nothing, and exceptions are printed and swallowed.
     */
    public void makeText(Context context, CharSequence text) {
        try {
            if (context != null && null != text) {
                if (null == toast) {
                    toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                }
                toast.setText(text);
                toast.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            makeText(getContext(), msg);
        }
    }


    public void showDialog() {
        // Null text leaves any label from an earlier call in place.
        showDialog(null);
    }

    public void showDialog(String txt) {
        // Skips showing while the host is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showDialog(getActivity(), txt);
        }
    }

    public void showDialog(Context mContext, String text) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The HUD is built once, so the context passed here matters only on the first call.
            // Cancelling it with back calls viewBack and finishes the host.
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

            // A label set earlier stays: showDialog("Saving") then showDialog() still shows
            // "Saving".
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
        // ProgressDialog.show displays the dialog at once, so it is already visible when returned.
        final Dialog tipDialog = ProgressDialog.show(mContext, "", msg);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(cancelable);
        tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    if (tipDialog != null) {
                        // mContext must be an Activity; if the cast fails the exception is printed
                        // and viewBack is not called.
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
        // A given listener replaces the cancel handler set above, so cancelling then no longer
        // calls viewBack.
        if (listener != null) {
            tipDialog.setOnCancelListener(listener);
        }
        return tipDialog;
    }


    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        // Vertical list on white with a divider drawn in the StandardGray_ee color.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));

    }

    protected boolean isLogin() {
        // When logged out, shows an alert whose confirm opens the login route and returns false at
        // once without waiting for login.
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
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
        // dispatched only when the login result's "response" value, turned into a string, equals
        // "1", so both the integer 1 and the string "1" pass; cancel does nothing.
        if (!UserUtils.INSTANCE.isLogin()) {
            DialogHelper.showAlert(getContext(), "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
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


}
