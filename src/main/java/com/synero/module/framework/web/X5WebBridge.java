package com.synero.module.framework.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cc.shinichi.library.ImagePreview;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synero.module.framework.Interface.ShakeInterface;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.R;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.StringEncrypt;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.MapNavigationUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.SPUtils;
import com.synero.module.framework.utils.StatImp;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.framework.utils.cache.CacheManager;
import com.synero.module.framework.videoplayer.VideoPlayerInterface;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.AutoDismissDialog;
import com.synero.module.retrofit.util.RetrofitSignUtil;
import com.synero.module.share.ShareActionCallBack;
import com.synero.module.share.ShareV3BoardPopu;
import com.synero.module.share.bean.ShareV3Bean;
import com.synero.module.share.web.ShareImgImp;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One instance is bound to one host activity, web view and handler given at construction. Its
 * mutable state is the event map, the shared intent filter, the optional fragment, the share-image
 * hook and the stored pause and resume callback ids.
 */
public class X5WebBridge {
    private static final String TAG = "WebBridge";
    private Activity mActivity;
    private Fragment mFragment;
    private X5WebView mWebView;
    /**
     * Built in the constructor around this bridge and handed out by getReceiver. It is registered
     * on the host activity each time addEventListenerCallback meets an event action it has not
     * seen before.
     */
    private X5WebEventReceiver mReceiver;
    /**
     * A single filter that gains one action per new event. The same object is passed to every
     * registerReceiver call, so each registration covers all actions added up to that point.
     */
    private IntentFilter mFilter;
    /**
     * Keys are full broadcast actions (ACTION_PREFIX plus the page's event name) and values are
     * the page's callback ids. Registering the same event again replaces the stored id.
     */
    private HashMap<String, String> mActions;
    /**
     * Receives the SHOW_SUBWAY_DIALOG message built in ShowSubWayDialog; the host's handler has to
     * test msg.what against the same value.
     */
    private Handler mHandler;

    /**
     * The what code for the subway message; 1001 only has to match what the host handler expects.
     */
    private int SHOW_SUBWAY_DIALOG = 1001;
    private boolean WIFI_TIP_DIALOG_SHOWED = false;
    /**
     * Passed to AutoDismissDialog as its display time when the mobile-data tip is shown in
     * playVideoPlayerInterface.
     */
    private int AutoDismissTime = 3000;

    /**
     * Registers no receiver here; registration waits until addEventListenerCallback sees its first
     * event. The activity given here is used for UI thread hops, intents, broadcasts and interface
     * casts by nearly every method.
     */
    public X5WebBridge(Activity activity, X5WebView webView, Handler handler) {
        this.mActivity = activity;
        this.mWebView = webView;
        this.mHandler = handler;
        this.mActions = new HashMap<String, String>();
        this.mReceiver = new X5WebEventReceiver(this);
        this.mFilter = new IntentFilter();
    }

    /**
     * Only webStatPageData and webStatClickData read this, and only when the fragment implements
     * IWebStat.
     */
    public void setFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    @JavascriptInterface
    public void ShowSubWayDialog(String json) {
        // This runs on the bridge thread, so it does no UI work itself: the raw JSON travels in
        // the bundle under "subwayjson" and the host handler handles it on its own looper.
        Message message = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("subwayjson", json);
        message.setData(bundle);
        message.what = SHOW_SUBWAY_DIALOG;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void ZoomIn(int zoomIn) {
        // setInitialScale touches the view, so it is posted to the UI thread; the page's integer
        // is passed through unchanged as the scale.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.setInitialScale(zoomIn);
            }
        });
    }

    @JavascriptInterface
    public void log(String json) {
        // Page log text is written to the app log under the tag "WebBridge".
        LogUtils.i(TAG, json);
    }

    @JavascriptInterface
    public void share(String plat, String title, String content, String url, String img, String callbackId) {
        try {
            // Builds a share route with every value URL-encoded as UTF-8. A null plat becomes
            // "all"; for example plat null and title "a b" give "&platform=all&title=a+b". A null
            // title, content, url or img makes URLEncoder.encode throw, which the catch below only
            // logs, so the page then gets no callback.
            String res = "behavior://share/?act=webshare"
                    + "&platform=" + URLEncoder.encode((plat == null ? "all" : plat), "UTF-8")
                    + "&title=" + URLEncoder.encode(title, "UTF-8")
                    + "&ct=" + URLEncoder.encode(content, "UTF-8")
                    + "&url=" + URLEncoder.encode(url, "UTF-8")
                    + "&img=" + URLEncoder.encode(img, "UTF-8");

            // Dispatcher runs the share route and later calls onBack with a result map. A null map
            // means no result and no callback to the page.
            Dispatcher.dispatch(res, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (null == response)
                        return;

                    String code = (String) response.get("code");
                    String platform = (String) response.get("platform");

                    // Success is the exact string "200" in "code". The three native platforms
                    // (refresh, copy link, open in browser) are handled here and send no callback;
                    // any other successful platform reports "1", and any non-"200" code reports
                    // "0".
                    if (code != null && code.equals("200")) {
                        if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                            mWebView.reload();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                            // Copies the web view's current URL, not the url argument that was
                            // shared.
                            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                            cm.setText(mWebView.getUrl());
                            Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(mWebView.getUrl());
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        } else {
                            callJavaScriptFunction(callbackId, "1");
                        }

                        // An extra success report goes to the host only when the configured city
                        // id equals "330109". The cast throws when the activity is not a StatImp;
                        // the catch prints it and the page callback has already been sent.
                        if ("330109".equals(AppCenter.INSTANCE.appConfig().getCityId())) {
                            try {
                                ((StatImp) mActivity).shareSucess(platform);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        callJavaScriptFunction(callbackId, "0");
                    }
                }
            });
        } catch (Exception e) {
            // Encoding failures and exceptions thrown while dispatching end here; the page is not
            // called back.
            LogUtils.e("X5WebView", e.getMessage(), e);
        }
    }

    @JavascriptInterface
    public void share_v2(String plat, String title, String content, String url, String img, String bigImg, String callbackId) {
        try {
            // Same route building as share with act=websharev2 and an extra bigpic value, which
            // stays empty when bigImg is null or empty, for example "&bigpic=" for "". Unlike
            // share it sends no city-specific report.
            String res = "behavior://share/?act=websharev2"
                    + "&platform=" + URLEncoder.encode((plat == null ? "all" : plat), "UTF-8")
                    + "&title=" + URLEncoder.encode(title, "UTF-8")
                    + "&ct=" + URLEncoder.encode(content, "UTF-8")
                    + "&url=" + URLEncoder.encode(url, "UTF-8")
                    + "&img=" + URLEncoder.encode(img, "UTF-8")
                    + "&bigpic=" + (!TextUtils.isEmpty(bigImg) ? URLEncoder.encode(bigImg, "UTF-8") : "");

            Dispatcher.dispatch(res, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (null == response)
                        return;

                    String code = (String) response.get("code");
                    String platform = (String) response.get("platform");

                    if (code != null && code.equals("200")) {
                        if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                            mWebView.reload();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                            cm.setText(mWebView.getUrl());
                            Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                        } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(mWebView.getUrl());
                            intent.setData(content_url);
                            mActivity.startActivity(intent);
                        } else {
                            callJavaScriptFunction(callbackId, "1");
                        }
                    } else {
                        callJavaScriptFunction(callbackId, "0");
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("X5WebView", e.getMessage(), e);
        }
    }

    @JavascriptInterface
    public void share_v1(String detail, String callbackId) {
        try {
            // The whole detail string is encoded into one parameter; whatever the route returns
            // under "response" is forwarded unchanged.
            String res = "native://sharereport/?act=index&detail=" + URLEncoder.encode(detail, "UTF-8");

            Dispatcher.dispatch(res, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (null == response)
                        return;

                    // A null "response" value is dropped by callJavaScriptFunction, so the page
                    // hears nothing in that case.
                    String res = (String) response.get("response");
                    callJavaScriptFunction(callbackId, res);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pay(String plat, String orderNo, String orderType, String callbackId) {
        try {
            // The orderType argument is sent under the "uid" parameter name; a null plat becomes
            // "all" as in share.
            String res = "behavior://pay/?act=index"
                    + "&platform=" + URLEncoder.encode((plat == null ? "all" : plat), "UTF-8")
                    + "&no=" + URLEncoder.encode(orderNo, "UTF-8")
                    + "&uid=" + URLEncoder.encode(orderType, "UTF-8");

            Dispatcher.dispatch(res, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (null == response)
                        return;

                    String res = (String) response.get("response");
                    callJavaScriptFunction(callbackId, res);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    @JavascriptInterface
    public void pay(String orderNo, String callbackId) {
        try {
            // The shorter form sends only the order number, with no platform or uid parameters.
            String res = "behavior://pay/?act=index" + "&no=" + URLEncoder.encode(orderNo, "UTF-8");

            Dispatcher.dispatch(res, mActivity, new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (null == response)
                        return;

                    String res = (String) response.get("response");
                    callJavaScriptFunction(callbackId, res);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    @JavascriptInterface
    public void pop() {
        // Both pop and dismiss finish the host activity on the UI thread and do nothing when there
        // is no activity.
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 返回
                mActivity.finish();

            }
        });
    }

    @JavascriptInterface
    public void dismiss() {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 返回
                mActivity.finish();

            }
        });
    }

    @JavascriptInterface
    public void dispatch(String res) {
        // Fire-and-forget: the page's route string is passed to Dispatcher unchanged and any
        // result is ignored.
        Dispatcher.dispatch(res, mActivity);

    }

    @JavascriptInterface
    public void dispatch(String res, String callbackId) {
        // Forwards the route's "response" entry to the page; a null result map or null entry gives
        // no callback.
        Dispatcher.dispatch(res, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                if (null == response)
                    return;

                String res = (String) response.get("response");
                callJavaScriptFunction(callbackId, res);
            }
        });
    }

    @JavascriptInterface
    public void dispatchWithCallback(String res, String callbackId) {
        // Same behavior as the two-argument dispatch.
        Dispatcher.dispatch(res, mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                if (null == response)
                    return;

                String res = (String) response.get("response");
                callJavaScriptFunction(callbackId, res);
            }
        });
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Falls back to "{}" when serialization yields null, an empty string or the text "null",
        // so the page always receives a string it can parse as an object.
        String json = JSONUtils.toJson(UserUtils.INSTANCE.getUserInfo());

        if (null == json || json.isEmpty() || json.equalsIgnoreCase("null"))
            json = "{}";

        return json;
    }

    @JavascriptInterface
    public String access_token() {
        // Uses the same three fallback conditions as getUserInfo, so a page with no token receives
        // the literal "{}" rather than an empty string.
        String accessToken = AppCenter.INSTANCE.appConfig().getAccessToken();
        if (null == accessToken || accessToken.isEmpty() || accessToken.equalsIgnoreCase("null"))
            accessToken = "{}";

        return accessToken;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        // Serializes DeviceUtils.deviceInfo with the same "{}" fallback as getUserInfo.
        String json = JSONUtils.toJson(DeviceUtils.deviceInfo());

        if (null == json || json.isEmpty() || json.equalsIgnoreCase("null"))
            json = "{}";

        return json;
    }

    @JavascriptInterface
    public void login(String callbackId) {
        // Runs the login route and forwards its "response" entry to the page when one arrives.
        Dispatcher.dispatch("behavior://login", mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                if (null == response)
                    return;

                String res = (String) response.get("response");
                callJavaScriptFunction(callbackId, res);
            }
        });
    }

    @JavascriptInterface
    public void logout(String callbackId) {
        // Runs the logout route and forwards its "response" entry in the same way as login.
        Dispatcher.dispatch("behavior://logout", mActivity, new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> response, Context context) {
                if (null == response)
                    return;

                String res = (String) response.get("response");
                callJavaScriptFunction(callbackId, res);
            }
        });
    }

    /**
     * phoneNumber 是被叫的手机号码
     */
    @JavascriptInterface
    public void dial(String phoneNumber) {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null number returns quietly without opening anything.
                if (phoneNumber == null)
                    return;

                try {
                    String uri = "tel:" + phoneNumber; // 拼字符串
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri)); // 该Action直接显示用户拨号界面（接受Uri参数）
                    mActivity.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A URL that no installed app can open makes startActivity throw; the catch prints
                // it and the page is told nothing.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    mActivity.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @JavascriptInterface
    public void requestLocation(final String callbackId) {

        // Location setup starts on the UI thread; the listener later turns a successful fix into a
        // JSON object for the page.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                getLocationDta(new Location() {
                    @Override
                    public void getBDLocation(BDLocation bdLocation) {
                        try {
                            // Builds the JSON by hand. For latitude 30.2, longitude 120.1 and no
                            // address fields the result is {"latitude":30.2, "longitude":120.1,
                            // "address":"", ...} with every text field present, null fields
                            // written as empty strings.
                            StringBuffer sb = new StringBuffer(1024);
                            sb.append("{\"latitude\":");
                            // A coordinate equal to Double.MIN_VALUE is written as 0 instead of
                            // the raw value.
                            sb.append(bdLocation.getLatitude() == Double.MIN_VALUE ? 0 : bdLocation.getLatitude());
                            sb.append(", \"longitude\":");
                            sb.append(bdLocation.getLongitude() == Double.MIN_VALUE ? 0 : bdLocation.getLongitude());
                            sb.append(", \"address\":\"");
                            sb.append(bdLocation.getAddrStr() == null ? "" : bdLocation.getAddrStr());
                            sb.append("\", \"country\":\"");
                            sb.append(bdLocation.getCountry() == null ? "" : bdLocation.getCountry());
                            sb.append("\", \"province\":\"");
                            sb.append(bdLocation.getProvince() == null ? "" : bdLocation.getProvince());
                            sb.append("\", \"city\":\"");
                            sb.append(bdLocation.getCity() == null ? "" : bdLocation.getCity());
                            sb.append("\", \"district\":\"");
                            sb.append(bdLocation.getDistrict() == null ? "" : bdLocation.getDistrict());
                            sb.append("\", \"street\":\"");
                            sb.append(bdLocation.getStreet() == null ? "" : bdLocation.getStreet());
                            sb.append("\", \"streetNumber\":\"");
                            sb.append(bdLocation.getStreetNumber() == null ? "" : bdLocation.getStreetNumber());
                            sb.append("\"}");
                            // The finished JSON is quoted for a single-quoted script literal by
                            // escapeJs inside callJavaScriptFunction.
                            callJavaScriptFunction(callbackId, sb.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, callbackId);
            }

        });
    }

    /**
     * 获取经纬度
     *
     * @param locationCallback
     */
    public void getLocationDta(final Location locationCallback, final String callbackId) {
        // A one-element array lets the anonymous listeners below clear the shared client reference
        // after use. Each call starts with a new empty holder, so a new client is built on every
        // request.
        final LocationClient[] mLocationClient = {null};
        // With both location permissions already granted the client starts at once; otherwise the
        // permission request below repeats the same setup inside onGranted.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                if (null == mLocationClient[0]) {
                    mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);
                    // Requests coordinates in the gcj02 system, along with an address and a
                    // location description.
                    option.setCoorType("gcj02");
                    option.setIsNeedAddress(true); //可选 设置是否需要地址信息，默认不需要
                    option.setIsNeedLocationDescribe(true); //可选 是否需要位置描述信息
                    option.setIgnoreKillProcess(true);
                    option.SetIgnoreCacheException(true); // 增加抛异常选项
                    mLocationClient[0].setLocOption(option);
                }

                mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // A latitude below 0.01 counts as a failed fix, for example 0.0; the
                        // client is stopped and the page gets "{}".
                        if (bdLocation.getLatitude() < 0.01d) {//定位失败时返回的是0.0
                            mLocationClient[0].unRegisterLocationListener(this);
                            mLocationClient[0].stop();
                            mLocationClient[0] = null;
                            callJavaScriptFunction(callbackId, "{}");
                            return;
                        }

                        if (null == bdLocation) {
                            callJavaScriptFunction(callbackId, "{}");
                            return;
                        }

                        // The listener is unregistered and the client stopped before the fix is
                        // handed on, so each request delivers at most one location.
                        mLocationClient[0].unRegisterLocationListener(this);
                        mLocationClient[0].stop();
                        mLocationClient[0] = null;
                        locationCallback.getBDLocation(bdLocation);
                    }
                });
                // start only begins the request; results arrive later on the listener registered
                // above.
                mLocationClient[0].start();
            } catch (Exception e) {
                // Any exception during setup shows a retry toast on the top activity and still
                // answers the page with "{}".
                Toast.makeText(ActivityUtils.getTopActivity(), "获取定位异常，请稍后重试", Toast.LENGTH_SHORT).show();
                callJavaScriptFunction(callbackId, "{}");
            }

        } else {
            // Asks for both location permissions; onGranted runs the same client setup as the
            // granted branch above.
            PermissionUtils.permissionGroup(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    try {
                        if (null == mLocationClient[0]) {
                            mLocationClient[0] = new LocationClient(ActivityUtils.getTopActivity());
                            LocationClientOption option = new LocationClientOption();
                            option.setOpenGps(true);
                            option.setCoorType("gcj02");
                            option.setIsNeedAddress(true); //可选 设置是否需要地址信息，默认不需要
                            option.setIsNeedLocationDescribe(true); //可选 是否需要位置描述信息
                            option.setIgnoreKillProcess(true);
                            option.SetIgnoreCacheException(true); // 增加抛异常选项
                            mLocationClient[0].setLocOption(option);
                        }
                        mLocationClient[0].registerLocationListener(new BDAbstractLocationListener() {
                            @Override
                            public void onReceiveLocation(BDLocation bdLocation) {
                                if (bdLocation.getLatitude() < 0.01d) {//定位失败时返回的是0.0
                                    mLocationClient[0].unRegisterLocationListener(this);
                                    mLocationClient[0].stop();
                                    mLocationClient[0] = null;
                                    callJavaScriptFunction(callbackId, "{}");
                                    return;
                                }

                                if (null == bdLocation) {
                                    callJavaScriptFunction(callbackId, "{}");
                                    return;
                                }

                                mLocationClient[0].unRegisterLocationListener(this);
                                mLocationClient[0].stop();
                                mLocationClient[0] = null;
                                locationCallback.getBDLocation(bdLocation);
                            }
                        });
                        mLocationClient[0].start();
                    } catch (Exception e) {
                        Toast.makeText(ActivityUtils.getTopActivity(), "获取定位异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        callJavaScriptFunction(callbackId, "{}");
                    }

                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    // On denial the user is told to enable location and the page gets "{}", so its
                    // callback still fires.
                    Toast.makeText(ActivityUtils.getTopActivity(), "请先开启定位权限", Toast.LENGTH_SHORT).show();
                    callJavaScriptFunction(callbackId, "{}");
                }
            }).request();
        }
    }

    /**
     * Receives one successful location fix from getLocationDta.
     */
    public interface Location {
        void getBDLocation(BDLocation bdLocation);
    }

    @JavascriptInterface
    public String valueForKey(String key) {
        Object object = CacheManager.instance().getObject(key);

        // The cached object is cast to String, so an entry stored as another type makes this
        // throw.
        String result = (String) object;
        return result;
    }

    @JavascriptInterface
    public void setValueForKey(String object, String key) {
        CacheManager.instance().put(key, object);
    }

    @JavascriptInterface
    public void removeValueForKey(String key) {
        CacheManager.instance().remove(key);
    }

    @JavascriptInterface
    public String preferencesForKey(String key) {
        // Reads a stored preference with "" as the default and casts the result to String.
        return (String) SPUtils.get(key, "");
    }

    @JavascriptInterface
    public void setPreferencesForKey(String object, String key) {
        // Value comes first and key second, as in setValueForKey.
        SPUtils.put(key, object);
    }

    @JavascriptInterface
    public void removePreferencesForKey(String key) {
        SPUtils.remove(key);
    }

    /**
     * 用于js与native交互的event方法：注册事件及其回调id
     *
     * @param event    事件的名称 自定义
     * @param callback 事件的回调id，从js中获取后存入hashmap
     */
    @JavascriptInterface
    public void addEventListenerCallback(String event, String callback) {
        // The event name is prefixed into a broadcast action, for example package "com.x" and
        // event "login" give "com.x.palauevent.login".
        String action = ACTION_PREFIX + event;
        // Only a new action grows the filter and triggers another registerReceiver with the whole
        // filter; a repeat event just replaces its callback id below.
        if (!mActions.containsKey(action)) {
            // action 不存在，添加
            mFilter.addAction(action);
            mActivity.registerReceiver(mReceiver, mFilter);
        }
        mActions.put(action, callback);
    }

    @JavascriptInterface
    public void removeEventListener(String event) {
        String action = ACTION_PREFIX + event;
        if (mActions.containsKey(action)) {
            // Only the map entry is removed; the filter and the receiver registration stay as they
            // are.
            mActions.remove(action);
        }
    }

    @JavascriptInterface
    public void sendEvent(String event) {
        // Events never registered are ignored without a broadcast.
        String action = ACTION_PREFIX + event;
        if (mActions.containsKey(action)) {
            String callback = mActions.get(action);

            Intent intent = new Intent(action);
            // The stored callback id travels in the broadcast under the CALLBACK extra key.
            intent.putExtra(CALLBACK, callback);
            mActivity.sendBroadcast(intent);
        }
    }

    @JavascriptInterface
    public void sendBroadcastReceiverEvent(String action, String params) {
        try {
            // Unlike sendEvent, the action is used exactly as the page gave it, with no
            // ACTION_PREFIX.
            Intent intent = new Intent(action);
            intent.setAction(action);
            if (!TextUtils.isEmpty(params)) {
                Map map = new HashMap<>();

                // The top-level entries of the params JSON object become intent extras, each cast
                // to Serializable. For params {"id":"7"} the broadcast carries the extra "id" with
                // "7".
                map.putAll(JSONUtils.fromJson(params, HashMap.class));

                if (map.size() > 0) {
                    Set<String> keySet = map.keySet();
                    for (String key : keySet) {
                        intent.putExtra(key, (Serializable) map.get(key));
                    }
                }
            }
            // Any exception from parsing or casting lands in the empty catch before this line
            // runs, so nothing is broadcast in that case.
            mActivity.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void playVideo(String url) {
        // The play and live entry points all go through playVideoPlayerInterface; the plain forms
        // never request full screen.
        playVideoPlayerInterface(url, null, false);
    }

    @JavascriptInterface
    public void playLive(String url) {
        playVideoPlayerInterface(url, null, false);
    }

    @JavascriptInterface
    public void playVideoStyle(String url, boolean fullScreen) {
        playVideoPlayerInterface(url, null, fullScreen);
    }

    @JavascriptInterface
    public void playLiveStyle(String url, boolean fullScreen) {
        playVideoPlayerInterface(url, null, fullScreen);
    }

    @JavascriptInterface
    public void playVideoWithParams(String url, String json) {
        // The extra JSON is parsed into the parameter map handed to the host player.
        playVideoPlayerInterface(url, json, false);
    }

    /**
     * 对接VideoPlayerInterface
     */
    public void playVideoPlayerInterface(final String url, final String json, final boolean fullScreen) {
        // Playback needs a host activity that implements VideoPlayerInterface and a connected
        // network.
        if (mActivity != null && mActivity instanceof VideoPlayerInterface && NetworkUtils.isNetworkConnected()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Bad JSON is swallowed and the empty map made above is used instead.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            map = JSONUtils.fromJson(json, new TypeToken<HashMap<String, Object>>() {
                            }.getType());
                        } catch (Exception e) {
                        }
                    }
                    // On mobile data the first call shows a self-dismissing tip, clears the
                    // "needPlayerNoWifi_tip" preference and does not play. With the flag now
                    // false, the next call on mobile data goes straight to playVideo.
                    if (NetworkUtils.isMobileConnected() && PreferenceUtil.getBoolean(mActivity, "needPlayerNoWifi_tip", true)) {
                        new AutoDismissDialog(mActivity, AutoDismissTime, mActivity.getResources().getString(R.string.tips_not_wifi_aotu)).show();
                        PreferenceUtil.putBoolean(mActivity, "needPlayerNoWifi_tip", false);
                    } else {
                        ((VideoPlayerInterface) mActivity).playVideo(url, map, fullScreen);
                    }
                }
            });
        } else {
            // With no network a toast is shown; a connected host that is not a
            // VideoPlayerInterface gets nothing.
            if (mActivity != null && !NetworkUtils.isNetworkConnected()) {
                Toast.makeText(mActivity, R.string.tips_not_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @JavascriptInterface
    public void closeVideo() {
        // Only hosts implementing VideoPlayerInterface are told to close the video.
        if (mActivity != null && mActivity instanceof VideoPlayerInterface) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((VideoPlayerInterface) mActivity).closeVideo();
                }
            });
        }
    }

    /**
     * 查看大图
     *
     * @param urls
     * @param index
     */
    @JavascriptInterface
    public void viewImages(String urls, int index) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL list is split on commas and index picks the first one shown; for
                    // "a.jpg,b.jpg" and index 1 the preview opens on b.jpg. A null list throws
                    // here and is logged by the catch.
                    String[] url = urls.split(",");
                    ImagePreview.getInstance()
                            .setContext(mActivity)
                            .setIndex(index)
                            .setImageList(Arrays.asList(url))
                            .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                            .setFolderName("download")
                            .setEnableClickClose(false)
                            .setEnableDragCloseIgnoreScale(false)
                            .setShowCloseButton(true)
                            .setCloseIconResId(R.drawable.ic_action_close)
                            .setDownIconResId(R.drawable.icon_download_new)
                            .setIndicatorShapeResId(R.drawable.shape_indicator_bg)
                            .setErrorPlaceHolder(R.drawable.load_failed).start();
                } catch (Exception e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 显示 H5 隐藏导航栏
     */
    @JavascriptInterface
    public void showHeader() {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Header and loading calls are forwarded only to hosts implementing
                // X5WebView.PalauWebInterface; other hosts ignore them.
                if (mActivity instanceof X5WebView.PalauWebInterface)
                    ((X5WebView.PalauWebInterface) mActivity).showHeader();
            }
        });
    }

    /**
     * 隐藏 H5 隐藏导航栏
     */
    @JavascriptInterface
    public void hideHeader() {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof X5WebView.PalauWebInterface)
                    ((X5WebView.PalauWebInterface) mActivity).hideHeader();
            }
        });
    }

    /**
     * 获取顶部状态栏的页面加载状态接口
     * 功能：H5显示加载状态
     */
    @JavascriptInterface
    public void showLoading() {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof X5WebView.PalauWebInterface)
                    ((X5WebView.PalauWebInterface) mActivity).showLoading();
            }
        });
    }

    /**
     * 获取顶部状态栏的页面加载状态接口
     * 功能：H5隐藏加载状态
     */
    @JavascriptInterface
    public void hideLoading() {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivity instanceof X5WebView.PalauWebInterface)
                    ((X5WebView.PalauWebInterface) mActivity).hideLoading();
            }
        });
    }

    /**
     * 设置是否有缩放功能接口
     *
     * @param callbackId
     */
    @JavascriptInterface
    public void enableZoom(final String callbackId) {
        if (null == mActivity || null == mWebView)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Zoom handling, and any reply to callbackId, is left to the web view's
                // enableZoom.
                if (null != mWebView && mWebView instanceof X5WebView)
                    mWebView.enableZoom(callbackId);
            }
        });
    }

    /**
     * 获取字体大小
     *
     * @return
     */
    @JavascriptInterface
    public int getFontSize() {
        // Reads the stored index under "text_sizes", with 0 as the default when nothing was saved.
        return (int) SPUtils.get("text_sizes", 0);
    }

    /**
     * 设置字体大小的方法
     */
    @JavascriptInterface
    public void setFontSize(int index) {
        // Writes the index that getFontSize reads back.
        SPUtils.put("text_sizes", index);
    }

    @JavascriptInterface
    public void getFont(String urlPath, String fontName) {
    }

    /**
     * 下载文件到指定文件夹
     *
     * @param subDirName     多级文件夹名称
     * @param fileName       文件名称
     * @param fileContentUrl 文件地址
     * @param callbackId     回调函数
     */
    @JavascriptInterface
    public void fileDownload(String subDirName, String fileName, String fileContentUrl, final String callbackId) {
        // The target folder is external storage, then the configured download dir, then
        // subDirName.
        File dir = Environment.getExternalStorageDirectory();
        File baseDir = new File(dir + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir());
        String pfilepath = dir + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + subDirName;
        // The file path must stay inside the download folder once resolved; a subDirName such as
        // "../x" that leaves it gets "0" and no download starts.
        if (!isWithinDir(baseDir, new File(pfilepath + "/" + fileName))) {
            callJavaScriptFunction(callbackId, "0");
            return;
        }
        // The callback reports "1" when the file is saved and "0" on error; progress updates are
        // ignored.
        NetworkUtils.Download(fileContentUrl, new FileCallBack(pfilepath, fileName) {

            @Override
            public void inProgress(float progress) {
            }

            @Override
            public void onError(Call call, Exception e) {
                callJavaScriptFunction(callbackId, "0");

            }

            @Override
            public void onResponse(File file) {
                callJavaScriptFunction(callbackId, "1");
            }
        });
    }

    /**
     * 删除指定文件
     *
     * @param subDirName 多级文件夹名称
     * @param fileNames  多个文件名,以逗号隔开
     */
    @JavascriptInterface
    public boolean fileDelete(String subDirName, String fileNames) {
        // Names are split on commas or semicolons, for example "a.txt;b.txt" gives two names.
        String fileNameraray[] = fileNames.split(",|;");
        for (String fileName : fileNameraray) {
            File dir = Environment.getExternalStorageDirectory();
            File baseDir = new File(dir + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir());
            String pfilepath = dir + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + subDirName;
            File file = new File(pfilepath + "/" + fileName);
            // A name outside the download folder, or one that is not an existing file, stops the
            // loop with false. Names earlier in the list have already been deleted by then.
            if (!isWithinDir(baseDir, file)) {
                return false;
            }
            if (file.isFile() && file.exists()) {
                file.delete();
            } else {
                return false;
            }
        }
        // True only when every listed name was found and its delete was attempted; the result of
        // file.delete itself is not checked.
        return true;
    }

    /**
     * 获取指定路径下的文件列表
     *
     * @param subDirName 多级文件夹名称
     * @return
     */
    @JavascriptInterface
    public String fileList(String subDirName) {
        File dir = Environment.getExternalStorageDirectory();
        String pfilepath = dir + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/" + subDirName;
        File dirfolder = new File(pfilepath);
        List<String> fileList = new ArrayList<>();

        // A sub directory outside the download folder returns the empty list.
        if (!isWithinDir(new File(dir + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir()), dirfolder)) {
            return JSONUtils.toJson(fileList);
        }

        File[] files = dirfolder.listFiles();
        // 目录不存在时返回空列表
        if (files == null) {
            return JSONUtils.toJson(fileList);
        }
        for (File f : files) {
            // Only regular files are listed; sub directories are left out.
            if (f.isFile()) {
                fileList.add(f.getName());
            }
        }
        String strFileList = JSONUtils.toJson(fileList);
        return strFileList;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. A target counts when it
     * equals the base or starts with the base plus a separator, so for base "/sdcard/dl" the
     * sibling "/sdcard/dl2" is rejected while "/sdcard/dl/a" is accepted. A path that cannot be
     * resolved counts as outside.
     */
    private static boolean isWithinDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public String isMobileNet() {
        // "1" when mobile data is the active connection, otherwise "0".
        return com.blankj.utilcode.util.NetworkUtils.isMobileData() ? "1" : "0";
    }

    /**
     * 刷新Token
     */
    @JavascriptInterface
    public void refreshToken(final String callbackId) {
        // While a request tagged "WebBridge" or "WebBridge_retry" is running this returns at once,
        // and the page gets no callback for this call.
        if (HttpUtils.getInstance().isRunningTag(TAG) || HttpUtils.getInstance().isRunningTag(TAG + "_retry")) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        params.put("refresh_token", AppCenter.INSTANCE.appConfig().getRefreshToken());

        try {
            // GETSignature returns the Response directly, so the request runs on the calling
            // bridge thread and blocks it until it finishes.
            Response response = NetworkUtils.GETSignature(TAG, HostConstant.Api_Host + "v4/oauth/refreshtoken", params);
            // Any 4xx or 5xx status answers the page with an empty string.
            if (response.code() >= 400 && response.code() <= 599) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callbackId, "");
                    }
                });
                return;
            }
            final DataResult<HashMap> result = JSONUtils.fromJson(response.body().string(), new TypeToken<DataResult<HashMap>>() {
            }.getType());

            // On code 0 each of the three tokens is saved only when present. The value sent back
            // is the raw access_token followed by "", so a reply without that key sends the text
            // "null".
            if (result.getCode() == 0) {

                if (result.getData().containsKey("access_token")) {
                    AppCenter.INSTANCE.appConfig().setAccessToken(result.getData().get("access_token") + "");
                }
                if (result.getData().containsKey("access_token_secret")) {
                    AppCenter.INSTANCE.appConfig().setAccessTokenSecret(result.getData().get("access_token_secret") + "");
                }
                if (result.getData().containsKey("refresh_token")) {
                    AppCenter.INSTANCE.appConfig().setRefreshToken(result.getData().get("refresh_token") + "");
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callbackId, result.getData().get("access_token") + "");
                    }
                });
            } else {
                // Code 21020 clears the stored user and runs the login route; after it, "1" in
                // "response" sends the newly stored token and anything else sends "".
                if (result.getCode() == 21020) {
                    // 登录失效，清除用户信息并跳转登录
                    UserUtils.INSTANCE.clearInfo();

                    Dispatcher.dispatch("native://login/?act=index", new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> response, Context context) {
                            if (response.containsKey("response") && TextUtils.equals("1", response.get("response") + "")) {
                                // 登录成功,返回新的 token
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callJavaScriptFunction(callbackId, AppCenter.INSTANCE.appConfig().getAccessToken() + "");
                                    }
                                });
                            } else {
                                // 未登录
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callJavaScriptFunction(callbackId, "");
                                    }
                                });
                            }

                        }
                    });
                    return;
                }

                // Any other non-zero code answers the page with an empty string.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callJavaScriptFunction(callbackId, "");
                    }
                });
            }
        } catch (IOException e) {
            // An IOException from the request or body read is only printed, so the page gets no
            // callback.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void nativeSignature(String paramsJson, final String callbackId) {
        Map<String, String> params = new HashMap<String, String>();
        // The page's JSON must be a flat object of string values; every entry takes part in the
        // signature.
        params.putAll(GsonUtils.fromJson(paramsJson, new TypeToken<HashMap<String, String>>() {
        }.getType()));

        //拼接签名key_value
        if (!UserUtils.INSTANCE.isLogin() || !params.containsKey("access_token") || TextUtils.isEmpty(params.get("access_token"))) {
            params.put("client_secret_key", AppCenter.INSTANCE.appConfig().getClientSecretKey());
        } else {
            params.put("access_token_secret", AppCenter.INSTANCE.appConfig().getAccessTokenSecret());
        }

        // Entries are joined in the order RetrofitSignUtil.mapSort returns, as key=value pairs
        // with "&", skipping null or empty keys. Entries a=1 then b=2 give "a=1&b=2" once the
        // trailing "&" is removed below.
        List<Map.Entry<String, String>> mappingList = RetrofitSignUtil.mapSort(params);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> item : mappingList) {

            if (item.getKey() != null && item.getKey().length() > 0) {
                sb.append(item.getKey() + "=" + item.getValue());
                sb.append("&");
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        /**
         * 加签
         */
        String signature = StringEncrypt.EncryptSHA256(sb.toString());

        LogUtils.d("nativeSignature", "加签结果: " + signature);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callJavaScriptFunction(callbackId, "" + signature);
            }
        });
    }

    @JavascriptInterface
    public void openWXWithUrl(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request goes out only when the WeChat app is installed; otherwise nothing
                // happens and the page is not told.
                IWXAPI api = WXAPIFactory.createWXAPI(PalauApplication.getContext(), AppCenter.INSTANCE.appConfig().getWXAppId());
                if (api.isWXAppInstalled()) {
                    OpenWebview.Req req = new OpenWebview.Req();
                    req.url = url;
                    api.sendReq(req);
                }
            }
        });
    }

    /**
     * 设置状态隐藏
     *
     * @param callbackId
     */
    @JavascriptInterface
    public void stateBarHidden(final boolean hidden, final String callbackId) {
        if (null == mActivity || null == mWebView)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page gets "1" only when the host implements VideoPlayerInterface; other
                // hosts never answer.
                if (null != mWebView && mActivity instanceof VideoPlayerInterface) {
                    ((VideoPlayerInterface) mActivity).stateBarHide(hidden);
                    callJavaScriptFunction(callbackId, "1");
                }
            }
        });
    }

    /**
     * 导航
     *
     * @param type
     * @param address
     * @param lng
     * @param lat
     */
    @JavascriptInterface
    public void navigate(final String type, final String address, final String lng, final String lat) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the types "baidu" and "gaode" open a map app; any other type does nothing.
                if ("baidu".equals(type)) {
                    try {
                        if (Util.isAvilible(mActivity, "com.baidu.BaiduMap")) {//传入指定应用包名
                            Intent intent = new Intent();
                            // A lat of "" or "0" searches the destination by name only; any other
                            // lat sends the name together with the given lat and lng.
                            if (lat.equals("") || lat.equals("0")) {
                                intent.setData(Uri.parse("baidumap://map/direction?destination={{" + address + "}}&mode=driving"));
                            } else {
                                intent.setData(Uri.parse("baidumap://map/direction?destination=name:"+address+"|latlng:"+lat+","+lng+"&mode=driving"));
                            }
                            mActivity.startActivity(intent);//启动调用
                        } else {//暂未安装百度地图
                            new AlertDialog.Builder(mActivity).setMessage("未检测到百度地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
                        }
                    } catch (Exception e) {
                        // Any exception while building or launching the intent shows the same "app
                        // not installed" dialog as a missing app.
                        new AlertDialog.Builder(mActivity).setMessage("未检测到百度地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
                    }
                } else if ("gaode".equals(type)) {
                    try {
                        if (Util.isAvilible(mActivity, "com.autonavi.minimap")) {
                            StringBuffer urlBuilder = new StringBuffer();

                            urlBuilder.append("androidamap://navi").append("?sourceApplication=").append(AppCenter.INSTANCE.appName());

                            // The place name is added only when the address is not empty; lat and
                            // lon are always appended as given.
                            if (!TextUtils.isEmpty(address)) {
                                urlBuilder.append("&poiname=").append(address);
                            }

                            urlBuilder.append("&lat=").append(lat).append("&lon=").append(lng).append("&dev=").append(0).append("&style=").append(2);

                            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(urlBuilder.toString()));
                            intent.setPackage("com.autonavi.minimap");
                            mActivity.startActivity(intent);//启动调用
                        } else {//暂未安装高德地图
                            new AlertDialog.Builder(mActivity).setMessage("未检测到高德地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
                        }
                    } catch (Exception e) {
                        new AlertDialog.Builder(mActivity).setMessage("未检测到高德地图客户端，请安装后重试。").setPositiveButton("确定", null).show();
                    }
                }
            }
        });
    }

    /**
     * 摇一摇监听
     *
     * @param callbackid
     */
    @JavascriptInterface
    public void shake(final String callbackid) {
        // The host is cast to ShakeInterface without an instanceof check, unlike the other
        // forwards, so a host without it makes the cast throw on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ShakeInterface) mActivity).gotoShakeListener(callbackid);
            }
        });
    }

    /**
     * 原生右上角分享按钮展示
     */
    @JavascriptInterface
    public void isShowShareBtn(final String isShow) {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the exact string "1" shows the share button; any other value, including
                // null, hides it.
                if ("1".equals(isShow)) {
                    if (mActivity instanceof X5WebView.PalauWebInterface)
                        ((X5WebView.PalauWebInterface) mActivity).showShareBtn();
                } else {
                    if (mActivity instanceof X5WebView.PalauWebInterface)
                        ((X5WebView.PalauWebInterface) mActivity).hideShareBtn();
                }
            }
        });
    }

    /**
     * 原生标题展示
     */
    @JavascriptInterface
    public void isShowTitle(final int isShow) {
        if (null == mActivity)
            return;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The integer goes to the host unchanged; what each value means is up to
                // PalauWebInterface.isShowTitle.
                if (mActivity instanceof X5WebView.PalauWebInterface)
                    ((X5WebView.PalauWebInterface) mActivity).isShowTitle(isShow);
            }
        });
    }

    /**
     * 获取Cdsp广告 by pos_id
     *
     * @param posId
     * @param adWidth
     * @param adHeight
     * @param callbackId
     */
    @JavascriptInterface
    public void getCdspAdByPosId(String posId, String adWidth, String adHeight, final String callbackId) {
        try {
            // The three values are put into the route without URL encoding, and dispatch uses the
            // application context rather than the activity.
            String res = "native://cdsp/?act=api&pos_id=" + posId + "&width=" + adWidth + "&height=" + adHeight;

            Dispatcher.dispatch(res, mActivity.getApplication(), new Dispatcher.OnBackListener() {
                @Override
                public void onBack(HashMap<String, Object> response, Context context) {
                    if (null == response)
                        return;

                    // The route's "cdsp_json" entry is forwarded to the page; a missing entry
                    // gives no callback.
                    String cdspJson = (String) response.get("cdsp_json");
                    callJavaScriptFunction(callbackId, cdspJson);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 上报有效点击
     *
     * @param posId
     */
    @JavascriptInterface
    public void clickCdspAd(String posId) {
        try {
            // Reports the click through the route and waits for no result.
            String res = "native://cdsp/?act=click&pos_id=" + posId;
            Dispatcher.dispatch(res, mActivity);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 图片上传
     */
    @JavascriptInterface
    public void uploadImages(String params) {
        try {
            // Fields are read from a JSON object; a missing field becomes the text "null". Gson
            // reads JSON numbers as Double, so {"num":3} produces maxnumber=3.0.
            Map<String, Object> map = GsonUtils.fromJson(params, new TypeToken<Map<String, Object>>() {
            }.getType());
            String maxcount = map.get("num") + "";
            String isPrivacy = map.get("isPrivacy") + "";
            // The callback id also comes from the params object, not from a separate argument.
            String callbackId = map.get("callbackId") + "";
            final String url = "native://mediaUpload/?act=uploadImages&maxnumber=" + maxcount + "&isPrivacy=" + isPrivacy;
            Dispatcher.dispatch(url, mActivity, (response, context) -> {
                        if (null == response)
                            return;

                        callJavaScriptFunction(callbackId, (String) response.get("response"));
                    }
            );
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 视频上传
     */
    @JavascriptInterface
    public void uploadVideos(String params) {
        try {
            Map<String, Object> map = GsonUtils.fromJson(params, new TypeToken<Map<String, Object>>() {
            }.getType());
            // Same parsing as uploadImages, with "time" sent as maxtime.
            String maxTime = map.get("time") + "";
            String isPrivacy = map.get("isPrivacy") + "";
            String callbackId = map.get("callbackId") + "";
            final String url = "native://mediaUpload/?act=uploadVideos&maxtime=" + maxTime + "&isPrivacy=" + isPrivacy;
            Dispatcher.dispatch(url, mActivity, (response, context) -> {
                        if (null == response)
                            return;

                        callJavaScriptFunction(callbackId, (String) response.get("response"));
                    }
            );
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 音频上传
     */
    @JavascriptInterface
    public void uploadAudios(String params) {
        try {
            Map<String, Object> map = GsonUtils.fromJson(params, new TypeToken<Map<String, Object>>() {
            }.getType());
            // Same parsing as uploadVideos, with the act set to uploadAudios.
            String maxTime = map.get("time") + "";
            String isPrivacy = map.get("isPrivacy") + "";
            String callbackId = map.get("callbackId") + "";
            final String url = "native://mediaUpload/?act=uploadAudios&maxtime=" + maxTime + "&isPrivacy=" + isPrivacy;
            Dispatcher.dispatch(url, mActivity, (response, context) -> {
                if (null == response)
                    return;
                callJavaScriptFunction(callbackId, (String) response.get("response"));
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 文件上传
     */
    @JavascriptInterface
    public void uploadFiles(String params) {

        try {
            Map<String, Object> map = GsonUtils.fromJson(params, new TypeToken<Map<String, Object>>() {
            }.getType());
            String type = map.get("type") + "";
            String fileSize = map.get("fileSize") + "";
            String isPrivacy = map.get("isPrivacy") + "";
            String callbackId = map.get("callbackId") + "";

            try {
                final String url = "native://upload?act=file&fileExts=" + type + "&fileSize=" + fileSize + "&isPrivacy=" + isPrivacy;
                Dispatcher.dispatch(url, mActivity, (response, context) -> {
                            if (null == response)
                                return;

                            callJavaScriptFunction(callbackId, (String) response.get("response"));
                        }
                );
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转义 JS 单引号字符串中的特殊字符
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For it's the output is it\'s, and for a\b it is a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 执行JS回调
     *
     * @param callbackId none
     */
    public void callJavaScriptFunction(final String callbackId) {
        // The single-argument form sends only the id; a null id or missing web view sends nothing.
        if (null == callbackId || null == mWebView) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Script URLs are loaded on the UI thread, because the web view has to be driven
                // from there while bridge calls arrive on another thread.
                mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + escapeJs(callbackId) + "')");

            }
        });
    }

    /**
     * The last ids the page registered through viewPause and viewResume; each new call overwrites
     * the previous one.
     */
    private String viewResumeCallbackId, viewPauseCallbackId;

    /**
     * 视频暂停时的回调
     *
     * @param callbackid
     */
    @JavascriptInterface
    public void viewPause(final String callbackid) {
        Log.e("viewPause", "viewPause" + callbackid);
        // Only stores the id; the page hears nothing until the host calls videoPause.
        viewPauseCallbackId = callbackid;
    }

    /**
     * 地图跳转
     *
     * @param type 地图参数
     * @param lng
     * @param lat
     */
    @JavascriptInterface
    public void mapProvider(final int type, final String addr, final String lng, final String lat) {
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                // The numeric map type and the coordinates are passed unchanged to
                // MapNavigationUtils on the UI thread.
                MapNavigationUtils.mapNavigation(mActivity,type,addr,lng,lat);
            });
    }

    /**
     * 视频暂停回调
     */
    public void videoPause() {
        // Does nothing when the page never registered a pause callback or registered an empty one.
        if (!TextUtils.isEmpty(viewPauseCallbackId))
            callJavaScriptFunction(viewPauseCallbackId);
    }

    /**
     * 视频恢复时的回调
     *
     * @param callbackid
     */
    @JavascriptInterface
    public void viewResume(final String callbackid) {
        // Only stores the id; videoResume sends it later.
        viewResumeCallbackId = callbackid;
    }

    /**
     * 视频恢复回调
     */
    public void videoResume() {
        // Does nothing when no resume callback id was registered.
        if (!TextUtils.isEmpty(viewResumeCallbackId))
            callJavaScriptFunction(viewResumeCallbackId);
    }

    /**
     * 执行JS回调
     *
     * @param callbackId   none
     * @param responseData none
     */
    public void callJavaScriptFunction(final String callbackId, final String responseData) {
        // A null id, null data or missing web view sends nothing, which is why route results with
        // a null "response" never reach the page.
        if (null == callbackId || null == responseData || null == mWebView) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Both values are quoted for single-quoted literals, for example id cb1 and data
                // a'b give javascript:PalauAPI._handleMessageFromObjC('cb1','a\'b').
                mWebView.loadUrl("javascript:PalauAPI._handleMessageFromObjC('" + escapeJs(callbackId) + "','" + escapeJs(responseData) + "')");
            }
        });
    }

    @JavascriptInterface
    public void staEvent(String eventId, String param) {
    }

    /**
     * 页面加载滑动信息上报
     *
     * @param percent
     */
    @JavascriptInterface
    public void pagePercent(final String percent) {
        if (null == mActivity)
            return;

        // The percentage is forwarded only when the host implements StatImp; otherwise it is
        // dropped.
        if (mActivity instanceof StatImp)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((StatImp) mActivity).pagePercent(percent);
                }
            });

    }

    /**
     * 加载完整上报
     *
     * @param json
     */
    @JavascriptInterface
    public void loadFinish(final String json) {
        if (null == mActivity)
            return;

        // Load data goes to the host's StatImp on the UI thread and is dropped when the host does
        // not implement it.
        if (mActivity instanceof StatImp)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((StatImp) mActivity).loadFinish(json);
                }
            });
    }

    /**
     * 进入到原生页面
     */
    @JavascriptInterface
    public void statPageStart(String type) {
    }

    /**
     * 离开到原生页面
     */
    @JavascriptInterface
    public void statPageEnd(String type) {
    }

    /**
     * 点击上报埋点信息
     */
    @JavascriptInterface
    public void webviewClick(final String json) {
        if (null == mActivity)
            return;

        // Click data goes to StatImp on the UI thread, under the same rule as pagePercent.
        if (mActivity instanceof StatImp)
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((StatImp) mActivity).webviewClick(json);
                }
            });

    }

    @JavascriptInterface
    public void subscribeToLocationUpdates() {
    }

    @JavascriptInterface
    public String nativeVersion() {
        // Returns the fixed JSBridgeVersion string.
        return JSBridgeVersion;
    }

    /**
     * 原生分享
     */
    @JavascriptInterface
    public void share_v3(String json, String callbackId) {
    }

    /**
     * Computed when the class loads from AppCenter's package name, for example "com.x" gives
     * "com.x.palauevent."; AppCenter must be able to answer by then.
     */
    public static final String ACTION_PREFIX = AppCenter.INSTANCE.packageName() + ".palauevent.";
    /**
     * Extra key for the callback id in broadcasts sent by sendEvent.
     */
    public static final String CALLBACK = "callback";
    public static final String JSBridgeVersion = "1.4";
    /**
     * Set by the host through setShareImgImp; shareImageComplete drops results while it is null.
     */
    private ShareImgImp shareImgImp;

    public void setShareImgImp(ShareImgImp shareImgImp) {
        this.shareImgImp = shareImgImp;
    }

    @JavascriptInterface
    public void shareImageComplete(String value) {
        if (shareImgImp != null) {
            shareImgImp.shareImageComplete(value);
        }
    }

    //获取当前环境配置，读取失败时返回 "1"
    @JavascriptInterface
    public String getCurrentEnv() {
        String currentEnv = "1";
            try {
                // Reads the asset named by the manifest meta-data "hostconfig" and takes its
                // "CurrentEnv" value as text. A missing asset, bad JSON or missing key all fall to
                // the catch and keep the default, and {"CurrentEnv":"2"} gives "2".
                String hostconfigJson = ResourceUtils.readAssets2String(Util.getMetaValue(PalauApplication.getContext(), "hostconfig"));
                HashMap<String, Object> configHost = new HashMap<>();
                configHost = GsonUtils.fromJson(hostconfigJson, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                currentEnv = configHost.get("CurrentEnv").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        return currentEnv;
    }


    /**
     * 长图分享
     */
    @JavascriptInterface
    public void shareLongPicture(String json, String callbackId) {
        // An empty or null json returns without showing the board or calling back.
        if (TextUtils.isEmpty(json))
            return;

        ShareV3Bean shareV3Bean = GsonUtils.fromJson(json, new TypeToken<ShareV3Bean>() {
        }.getType());


        new XPopup.Builder(mActivity).
                dismissOnTouchOutside(true).
                asCustom(new ShareV3BoardPopu(mActivity, shareV3Bean, new ShareActionCallBack() {
                    @Override
                    public void shareAction(int sharetype, int integralType, HashMap<String, String> shareRes) {
                        // Share types 1 to 3 act on the web view's current URL and send no
                        // callback; type 4 reports a share result, and any other type is ignored.
                        switch (sharetype) {
                            case 1://刷新
                                mWebView.reload();
                                break;
                            case 2://复制链接
                                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
                                cm.setText(mWebView.getUrl());
                                Toast.makeText(mActivity, "链接复制成功", Toast.LENGTH_SHORT).show();
                                break;
                            case 3: //浏览器打开
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(mWebView.getUrl());
                                intent.setData(content_url);
                                mActivity.startActivity(intent);
                                break;
                            case 4://分享结果
                                // Only a "200" code answers the page, with
                                // {"code":"1","platform":...}; any other result gets no callback.
                                if ("200".equals(shareRes.get("code"))) {
                                    HashMap<String, String> jsonMap = new HashMap<>();
                                    jsonMap.put("code", "1");
                                    jsonMap.put("platform", shareRes.get("platform").toString());
                                    callJavaScriptFunction(callbackId, GsonUtils.toJson(jsonMap));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })).
                show();
    }

    /**
     * 页面加载统计，页面停留时长，进入，退出信息
     *
     * @param pageData
     */
    @JavascriptInterface
    public void webStatPageData(String pageData) {
        try {
            // Activity and fragment are checked on their own, so when both implement IWebStat both
            // receive the same page data.
            if (mActivity instanceof IWebStat) {
                ((IWebStat) mActivity).webStatPageData(pageData);
            }

            if (null != mFragment && mFragment instanceof IWebStat) {
                ((IWebStat) mFragment).webStatPageData(pageData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击统计
     *
     * @param clickData
     */
    @JavascriptInterface
    public void webStatClickData(String clickData) {
        try {
            // Click data goes to the activity and the fragment under the same rule as
            // webStatPageData.
            if (mActivity instanceof IWebStat) {
                ((IWebStat) mActivity).webStatClickData(clickData);
            }

            if (null != mFragment && mFragment instanceof IWebStat) {
                ((IWebStat) mFragment).webStatClickData(clickData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getActions() {
        // Returns the bridge's own map rather than a copy, so changes made by callers affect
        // sendEvent and later registrations.
        return mActions;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public X5WebView getWebView() {
        return mWebView;
    }

    public X5WebEventReceiver getReceiver() {
        // The same receiver instance that addEventListenerCallback registers on the host activity.
        return mReceiver;
    }
}
