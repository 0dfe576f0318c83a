/*
 * Shows a full-width share sheet with four share targets plus report and collect buttons, and
 * turns each tap into a dispatched route, a broadcast or a JSON reply. Which reply path runs
 * depends on the constructor. The ShareAndReportCallBack form only null-checks that callback and
 * signals through broadcasts on the SHARE, SHARE_COLLECT and SHARE_REPORT actions. The
 * Dispatcher.OnBackListener form serializes a ShareAndReportBean with Gson and hands it back under
 * the key "response". Each handled tap ends in dismiss, except report on an already reported item,
 * and the dismiss listener restores the window alpha to 1.
 */
package com.synero.module.shortvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.ReportBean;
import com.synero.module.shortvideo.bean.ShareAndReportBean;
import com.synero.module.shortvideo.util.ShareAndReportCallBack;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAndReportPop extends PopupWindow implements View.OnClickListener {

    /**
     * Set from the constructor's context by a cast, so that context must be an Activity. It is
     * used to dispatch routes, send broadcasts and change the window alpha.
     */
    private Activity mActivity;

    /**
     * Only tested for null in this class: a non-null value selects the broadcast replies, and none
     * of its methods are called here.
     */
    private ShareAndReportCallBack callback;
    /**
     * Set only by the constructor with String flags. When non-null, share, collect and report taps
     * answer through it with a Gson-serialized ShareAndReportBean under the key "response", and
     * null as the context.
     */
    private Dispatcher.OnBackListener dispatchCallback;


    /**
     * Broadcast action strings that receivers must match exactly. Only SHARE_REPORT carries an
     * extra, the boolean "isReport".
     */
    public static String SHARE = "com.synero.share";
    public static String SHARE_REPORT = "com.synero.sharereport";
    public static String SHARE_COLLECT = "com.synero.sharecollect";


    /**
     * Copied unchanged into each reply bean's share_platform; the actual share target is set per
     * button in onClick.
     */
    private String platform;
    private String title;
    /**
     * Goes into the reply bean's share_content. The share routes themselves always send an empty
     * "ct" parameter instead.
     */
    private String ct;
    private String url;
    private String imageUrl;
    private String appId;
    private String object_name;
    private String object_entity_id;

    /**
     * Fixed at construction and never changed by a tap. They pick the initial icons, the fav or
     * unfav action, and whether a report tap does anything.
     */
    private boolean isCollect = false;
    private boolean isReport = false;

    private ImageView report ;//举报
    private ImageView collect;//收藏

    /**
     * Leaves every share field null and both flags false, so the icons show the not-reported and
     * not-collected state, and neither callback is set. In this form share taps still dispatch
     * routes but send no reply.
     */
    public ShareAndReportPop(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView(context);
    }

    /**
     * @param context
     * @param platform 当前关联的platform
     * @param title
     * @param ct
     * @param url
     * @param imageUrl
     * @param appId
     * @param object_name
     * @param object_entity_id
     * @param isCollect
     * @param isReport
     * @param callback
     */
    public ShareAndReportPop(Context context, String platform, String title, String ct, String url,
                             String imageUrl, String appId, String object_name, String object_entity_id,
                             boolean isCollect, boolean isReport, ShareAndReportCallBack callback) {
        super(context);
        mActivity = (Activity) context;
        this.platform = platform;
        this.title = title;
        this.ct = ct;
        this.url = url;
        this.imageUrl = imageUrl;
        this.appId = appId;
        this.object_name = object_name;
        this.object_entity_id = object_entity_id;
        this.isCollect = isCollect;
        this.isReport = isReport;
        this.callback = callback;
        // initView runs last because it reads isReport and isCollect to pick the icons; calling it
        // any earlier would always show the unset state.
        initView(context);
    }

    /**
     * @param context
     * @param platform
     * @param title
     * @param ct
     * @param url
     * @param imageUrl
     * @param appId
     * @param object_name
     * @param object_entity_id
     * @param isCollect        数据收藏状态：1或者0
     * @param isReport         数据举报状态：1或者0
     * @param callback
     */
    public ShareAndReportPop(Context context, String platform, String title, String ct, String url,
                             String imageUrl, String appId, String object_name, String object_entity_id,
                             String isCollect, String isReport, Dispatcher.OnBackListener callback) {
        super(context);
        mActivity = (Activity) context;
        this.platform = platform;
        this.title = title;
        this.ct = ct;
        this.url = url;
        this.imageUrl = imageUrl;
        this.appId = appId;
        this.object_name = object_name;
        this.object_entity_id = object_entity_id;
        this.dispatchCallback = callback;
        // Only the exact string "1" counts as true; "0", null or "true" all become false.
        if ("1".equals(isCollect)) {
            this.isCollect = true;
        } else {
            this.isCollect = false;
        }
        if ("1".equals(isReport)) {
            this.isReport = true;
        } else {
            this.isReport = false;
        }
        // Called after both flags are converted, for the same icon reason as in the other
        // constructor.
        initView(context);
    }


    private void initView(Context context) {
        // Inflated without a parent, so the root's own layout params are dropped and the sheet's
        // size comes from setWidth and setHeight below.
        View menuView = LayoutInflater.from(context).inflate(R.layout.share_report_custom_board, null);
        menuView.findViewById(R.id.wechat).setOnClickListener(this);
        menuView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        menuView.findViewById(R.id.sina).setOnClickListener(this);
        menuView.findViewById(R.id.qq).setOnClickListener(this);
        menuView.findViewById(R.id.report).setOnClickListener(this);
        // Report and collect share this listener with the four share buttons, so all six taps go
        // through onClick and are told apart by view id.
        menuView.findViewById(R.id.collect).setOnClickListener(this);

        report = (ImageView) menuView.findViewById(R.id.report);
        collect = (ImageView) menuView.findViewById(R.id.collect);

        if (isReport) {
            report.setImageResource(R.drawable.report);
        } else {
            report.setImageResource(R.drawable.unreport);
        }

        if (isCollect) {
            collect.setImageResource(R.drawable.collect);
        } else {
            collect.setImageResource(R.drawable.uncollect);
        }

        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background together with setFocusable(true) lets outside touches and the back
        // key close the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        // A tap on the sheet's root area outside any button closes the popup and sends no reply.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        menuView.findViewById(R.id.tvCanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Every dismissal path, including outside touches, the back key and cancel, resets the
        // window alpha to fully opaque.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the host window's alpha, where 0 is transparent and 1 is opaque, and adds
     * FLAG_DIM_BEHIND. A value of 1 is what the dismiss listener restores.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.wechat) {
            //微信好友
            MyParams myParams = new MyParams();
            // "wxsession" selects the chat target. Only title, url and img carry data to the
            // route, since ct is always sent empty.
            myParams.put("platform", "wxsession");
            myParams.put("title", title);
            myParams.put("ct", "");
            myParams.put("url", url);
            myParams.put("img", imageUrl);
            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(myParams), mActivity,
                    new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> params, Context context) {
                            // The returned params are never read, so status "1" is reported
                            // whenever the share route calls back, whatever its outcome. In
                            // broadcast mode the SHARE intent has no extras, so a receiver cannot
                            // tell which platform was used.
                            if (callback != null) {
                                Intent intent = new Intent();
                                intent.setAction(ShareAndReportPop.SHARE);
                                mActivity.sendBroadcast(intent);
                            }
                            if (dispatchCallback != null) {
                                ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                                shareAndReportBean.setShare_platform(platform);
                                shareAndReportBean.setShare_content(ct);
                                shareAndReportBean.setShare_title(title);
                                shareAndReportBean.setShare_url(url);
                                shareAndReportBean.setShare_img(imageUrl);
                                // The action names the button that was tapped, while
                                // share_platform repeats the platform given to the constructor.
                                shareAndReportBean.setAction("share_wechat");
                                shareAndReportBean.setStatus("1");
                                shareAndReportBean.setReport_appId(appId);
                                shareAndReportBean.setReport_object_entity_id(object_entity_id);
                                shareAndReportBean.setReport_object_name(object_name);
                                shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                                shareAndReportBean.setIsReport(isReport ? "1" : "0");
                                Gson gson = new Gson();
                                String response = gson.toJson(shareAndReportBean);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("response", response);
                                // The receiver gets the JSON string only through the "response"
                                // key; the context argument is null.
                                dispatchCallback.onBack(hashMap, null);
                            }
                        }
                    });
        } else if (id == R.id.wechat_circle) {
            //微信朋友圈
            MyParams myParams = new MyParams();
            // "wxtimeline" selects the timeline target; the reply action for this button is
            // "share_wechat_circle".
            myParams.put("platform", "wxtimeline");
            myParams.put("title", title);
            myParams.put("ct", "");
            myParams.put("url", url);
            myParams.put("img", imageUrl);
            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(myParams), mActivity,
                    new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> params, Context context) {
                            if (callback != null) {
                                Intent intent = new Intent();
                                intent.setAction(ShareAndReportPop.SHARE);
                                mActivity.sendBroadcast(intent);
                            }
                            if (dispatchCallback != null) {
                                ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                                shareAndReportBean.setShare_platform(platform);
                                shareAndReportBean.setShare_content(ct);
                                shareAndReportBean.setShare_title(title);
                                shareAndReportBean.setShare_url(url);
                                shareAndReportBean.setShare_img(imageUrl);
                                shareAndReportBean.setAction("share_wechat_circle");
                                shareAndReportBean.setStatus("1");
                                shareAndReportBean.setReport_appId(appId);
                                shareAndReportBean.setReport_object_entity_id(object_entity_id);
                                shareAndReportBean.setReport_object_name(object_name);
                                shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                                shareAndReportBean.setIsReport(isReport ? "1" : "0");
                                Gson gson = new Gson();
                                String response = gson.toJson(shareAndReportBean);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("response", response);
                                dispatchCallback.onBack(hashMap, null);
                            }
                        }
                    });
        } else if (id == R.id.sina) {
            //微博
            MyParams myParams = new MyParams();
            // Same route as the other share buttons, with platform "sina" and reply action
            // "share_sina".
            myParams.put("platform", "sina");
            myParams.put("title", title);
            myParams.put("ct", "");
            myParams.put("url", url);
            myParams.put("img", imageUrl);
            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(myParams), mActivity,
                    new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> params, Context context) {
                            if (callback != null) {
                                Intent intent = new Intent();
                                intent.setAction(ShareAndReportPop.SHARE);
                                mActivity.sendBroadcast(intent);
                            }
                            if (dispatchCallback != null) {
                                ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                                shareAndReportBean.setShare_platform(platform);
                                shareAndReportBean.setShare_content(ct);
                                shareAndReportBean.setShare_title(title);
                                shareAndReportBean.setShare_url(url);
                                shareAndReportBean.setShare_img(imageUrl);
                                shareAndReportBean.setAction("share_sina");
                                shareAndReportBean.setStatus("1");
                                shareAndReportBean.setReport_appId(appId);
                                shareAndReportBean.setReport_object_entity_id(object_entity_id);
                                shareAndReportBean.setReport_object_name(object_name);
                                shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                                shareAndReportBean.setIsReport(isReport ? "1" : "0");
                                Gson gson = new Gson();
                                String response = gson.toJson(shareAndReportBean);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("response", response);
                                dispatchCallback.onBack(hashMap, null);
                            }
                        }
                    });
        } else if (id == R.id.qq) {
            //qq好友
            MyParams myParams = new MyParams();
            // Same route again, with platform "qq" and reply action "share_qq".
            myParams.put("platform", "qq");
            myParams.put("title", title);
            myParams.put("ct", "");
            myParams.put("url", url);
            myParams.put("img", imageUrl);
            Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(myParams), mActivity,
                    new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> params, Context context) {
                            if (callback != null) {
                                Intent intent = new Intent();
                                intent.setAction(ShareAndReportPop.SHARE);
                                mActivity.sendBroadcast(intent);
                            }
                            if (dispatchCallback != null) {
                                ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                                shareAndReportBean.setShare_platform(platform);
                                shareAndReportBean.setShare_content(ct);
                                shareAndReportBean.setShare_title(title);
                                shareAndReportBean.setShare_url(url);
                                shareAndReportBean.setShare_img(imageUrl);
                                shareAndReportBean.setAction("share_qq");
                                shareAndReportBean.setStatus("1");
                                shareAndReportBean.setReport_appId(appId);
                                shareAndReportBean.setReport_object_entity_id(object_entity_id);
                                shareAndReportBean.setReport_object_name(object_name);
                                shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                                shareAndReportBean.setIsReport(isReport ? "1" : "0");
                                Gson gson = new Gson();
                                String response = gson.toJson(shareAndReportBean);
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("response", response);
                                dispatchCallback.onBack(hashMap, null);
                            }
                        }
                    });
        } else if (id == R.id.collect) {
            //短视频收藏，未登录时提示登录
            if (callback != null) {
                // Broadcast mode checks the login state first. A logged-out user gets an alert
                // whose confirm dispatches the login route and whose cancel does nothing, and no
                // collect broadcast is sent.
                if (!UserUtils.INSTANCE.isLogin()) {
                    DialogHelper.showAlert(mActivity, "您还没有登录，请登录后继续", new DialogHelper.DialogHelperImp() {
                        @Override
                        public void confirm() {
                            Dispatcher.dispatch("native://login/?act=index", mActivity);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    // The SHARE_COLLECT broadcast carries no extras, so whether this means collect
                    // or uncollect is left to the receiver's own state.
                    Intent intent = new Intent();
                    intent.setAction(ShareAndReportPop.SHARE_COLLECT);
                    mActivity.sendBroadcast(intent);
                }
            } else {
                // Dispatcher mode skips the login check and describes the tap only through the
                // bean. With neither callback set, the tap just closes the popup.
                if (dispatchCallback != null) {
                    ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                    shareAndReportBean.setShare_platform(platform);
                    shareAndReportBean.setShare_content(ct);
                    shareAndReportBean.setShare_title(title);
                    shareAndReportBean.setShare_url(url);
                    shareAndReportBean.setShare_img(imageUrl);
                    // The action names what the tap asks for: "unfav" when the popup was created
                    // as collected, "fav" otherwise.
                    if (isCollect) {
                        shareAndReportBean.setAction("unfav");
                    } else {
                        shareAndReportBean.setAction("fav");
                    }
                    shareAndReportBean.setStatus("1");
                    shareAndReportBean.setReport_appId(appId);
                    shareAndReportBean.setReport_object_entity_id(object_entity_id);
                    shareAndReportBean.setReport_object_name(object_name);
                    shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                    shareAndReportBean.setIsReport(isReport ? "1" : "0");
                    Gson gson = new Gson();
                    String response = gson.toJson(shareAndReportBean);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("response", response);
                    dispatchCallback.onBack(hashMap, null);
                }
            }
        } else if (id == R.id.report) {
            // An already reported item ignores the tap. Because this return comes before dismiss,
            // the popup stays open.
            if (isReport) {
                return;
            }
            // In dispatcher mode no report route is opened here; the tap is only described by a
            // bean with action "report" and status "1".
            if (dispatchCallback != null) {
                ShareAndReportBean shareAndReportBean = new ShareAndReportBean();
                shareAndReportBean.setShare_platform(platform);
                shareAndReportBean.setShare_content(ct);
                shareAndReportBean.setShare_title(title);
                shareAndReportBean.setShare_url(url);
                shareAndReportBean.setShare_img(imageUrl);
                shareAndReportBean.setAction("report");
                shareAndReportBean.setStatus("1");
                shareAndReportBean.setReport_appId(appId);
                shareAndReportBean.setReport_object_entity_id(object_entity_id);
                shareAndReportBean.setReport_object_name(object_name);
                shareAndReportBean.setIsCollect(isCollect ? "1" : "0");
                shareAndReportBean.setIsReport(isReport ? "1" : "0");
                Gson gson = new Gson();
                String response = gson.toJson(shareAndReportBean);
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("response", response);
                dispatchCallback.onBack(hashMap, null);
            } else {
                // Without a dispatcher callback the report route is opened directly. The detail
                // parameter carries appid, object_name and object_entity_id as Gson JSON.
                try {
                    ReportBean reportBean = new ReportBean();
                    reportBean.appid = appId;
                    reportBean.object_name = object_name;
                    reportBean.object_entity_id = object_entity_id;
                    // URL encoding keeps the JSON's braces, quotes and commas from splitting the
                    // query string. Any exception while building or dispatching the route is
                    // caught silently, so the tap then only closes the popup.
                    Dispatcher.dispatch("native://report?act=index" + "&detail=" + URLEncoder.encode(new Gson().toJson(reportBean), "UTF-8"), mActivity, new Dispatcher.OnBackListener() {
                        @Override
                        public void onBack(HashMap<String, Object> hashMap, Context context) {
                            // A null map means there is no result to read, so no broadcast is
                            // sent.
                            if (hashMap == null) {
                                return;
                            }
                            String response = (String) hashMap.get("response");
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws JSONException when "status" is missing, which
                                // is caught below and sends no broadcast. Only the string "1"
                                // counts as success: {"status":"1"} broadcasts isReport true, and
                                // {"status":"0"} broadcasts false.
                                String status = jsonObject.getString("status");
                                if (status != null && status.equals("1")) {
                                    //举报成功
                                    if (callback != null) {
                                        Intent intent = new Intent();
                                        intent.setAction(ShareAndReportPop.SHARE_REPORT);
                                        intent.putExtra("isReport", true);
                                        mActivity.sendBroadcast(intent);
                                    }
                                } else {
                                    //举报失败
                                    if (callback != null) {
                                        Intent intent = new Intent();
                                        intent.setAction(ShareAndReportPop.SHARE_REPORT);
                                        intent.putExtra("isReport", false);
                                        mActivity.sendBroadcast(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
        // Reached after every branch except the early report return, once that branch's dispatch
        // or reply call has returned. The onBack listeners read only this popup's fields, which
        // dismissal does not clear.
        dismiss();
    }
}
