/*
 * Web page fragment that reloads its page whenever a login status change broadcast arrives. The
 * receiver is registered on the hosting activity in onCreate and unregistered in onDestroy, so it
 * is active only during the fragment's lifetime.
 */
package com.synero.module.mainapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.web.WebFragment;

public class WMSJFragment extends WebFragment {

    public static WMSJFragment newInstance(String url) {
        WMSJFragment fragment = new WMSJFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        gotoRegisterReceiver();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UserUtils.INSTANCE.USER_LOGIN_STATUS_CHANGED.equals(action)) {
                //刷新
                viewRefresh();
            }
        }
    };

    //注册广播
    public void gotoRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UserUtils.INSTANCE.USER_LOGIN_STATUS_CHANGED);
        // Without an attached activity no receiver is registered, and the page then does not react
        // to login changes.
        if (getActivity() != null) {
            getActivity().registerReceiver(mReceiver, filter);
        }

    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Also asks the page itself to reload through JavaScript, so it is fetched again with the
        // new login state.
        getWebView().loadUrl("javascript:window.location.reload(true)");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册广播
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }
}
