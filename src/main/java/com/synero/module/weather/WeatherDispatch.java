/*
 * Handles dispatcher routes for weather. Only params containing act=index (case-insensitive) lead
 * anywhere: the weather url is fetched from WeatherService on an io thread, and the result is
 * handled on the main thread. On success, a CCWeatherFragment for the returned "url" entry is
 * registered with LoadFragmentUtil under a fresh tag, and BaseFragmentLoadActivity starts with
 * that tag. On error, WeatherActivity opens instead. The single enum constant makes the handler a
 * singleton; the back listener is never used.
 */
package com.synero.module.weather;

import android.content.Context;
import android.content.Intent;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragmentLoadActivity;
import com.synero.module.library.util.LoadFragmentUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.weather.services.WeatherService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public enum WeatherDispatch implements Dispatcher.OnDispatchListener {

    INSTANCE;

    private static final String TAG = "WeatherDispatch";

    @Override
    public void onDispatch(final HashMap<String, String> urlParams, final Context context,Dispatcher.OnBackListener listener) {
        // Null params or a missing "act" key end the dispatch silently, as does any action other
        // than "index" below.
        if (urlParams == null || !urlParams.containsKey("act")) {
            return;
        }
        final String action = urlParams.get("act");
        if (null == action || !action.equalsIgnoreCase("index")) {
            return;
        }
        HttpFactory.INSTANCE.getService(WeatherService.class).getWeather()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HashMap<String, String>>(context) {
                    @Override
                    protected void onHandleSuccess(HashMap<String, String> urlMap) {
                        // Tag is "WeatherDispatch" plus the action plus the current millis, so
                        // repeated opens never reuse a tag already registered.
                        String fragmentTAG = TAG + action + System.currentTimeMillis();
                        LoadFragmentUtil.getInstance().addFragmentByTag(fragmentTAG, CCWeatherFragment.newInstance(urlMap.get("url"), "", true, true, false, true));
                        Intent intent = new Intent(context, BaseFragmentLoadActivity.class);
                        intent.putExtra("fragmentTAG", fragmentTAG);
                        // NEW_TASK lets startActivity work when the dispatch context is not an
                        // Activity; the error path below sets it for the same reason.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        Intent intent = new Intent(context, WeatherActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }
}
