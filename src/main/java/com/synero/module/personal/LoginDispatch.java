/*
 * Routes login actions by the act parameter. A missing act or index opens the login screen and
 * passes the listener along as a registered callback id. apilogout calls the logout API.
 * deleteaccount asks for confirmation before calling the delete-account API. request and back turn
 * the server result or a cancelled dialog into a response of "1" or "0" for the listener. Any
 * other act does nothing and never calls back.
 */
package com.synero.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.personal.activity.LoginActivity;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 登录路由 native://login/?act=index|apilogout|deleteaccount（behavior://login 同 index）。
 * 成功时回调 {"response": "1"}，失败或取消时 {"response": "0"}。
 */
public enum LoginDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {
        // A null params map is treated as having no act, so it opens the login screen.
        String act = params == null ? null : params.get("act");
        if (context == null) {
            context = PalauApplication.getContext();
        }

        if (act == null || act.equalsIgnoreCase("index")) {
            //登录
            Intent intent = new Intent(context, LoginActivity.class);
            if (l != null) {
                // The listener is not put into the Intent. It is registered, and only its id
                // travels, so LoginActivity can look it up again.
                intent.putExtra("callBackId", Dispatcher.registerCallBack(l));
            }
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context, such as the application
                // context, needs the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

        } else if (act.equalsIgnoreCase("apilogout")) {
            //退出登录
            request(context, HttpFactory.INSTANCE.getService(PersonalCenterApi.class).logout(), l);

        } else if (act.equalsIgnoreCase("deleteaccount")) {
            //注销账号
            final Context ctx = context;
            // The alert needs an Activity, so when the given context is not one, the top activity
            // is used.
            Activity activity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
            DialogHelper.showAlert(activity, "注销后账号的数据将无法恢复，确定注销账号吗？", new DialogHelper.DialogHelperImp() {
                @Override
                public void confirm() {
                    request(ctx, HttpFactory.INSTANCE.getService(PersonalCenterApi.class).deleteAccount(), l);
                }

                @Override
                public void cancel() {
                    back(l, "0", ctx);
                }
            });
        }
    }

    /**
     * Runs the call on the io scheduler and handles the result on the main thread, so the listener
     * is called from the UI thread.
     */
    private void request(final Context context, Observable<DataResult> observable, final Dispatcher.OnBackListener l) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(context) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        back(l, "1", context);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // super is called before "0" is sent, so the base observer's own error
                        // handling still runs.
                        super.onHandleError(errorMsg);
                        back(l, "0", context);
                    }
                });
    }

    private void back(Dispatcher.OnBackListener l, String response, Context context) {
        if (l != null) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("response", response);
            l.onBack(data, context);
        }
    }
}
