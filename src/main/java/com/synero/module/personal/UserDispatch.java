/*
 * Routes "personal" dispatcher requests to screens and server calls. Dispatcher hands onDispatch a
 * parameter map, and the map's "act" value is matched case-insensitively against a fixed set of
 * actions. Each match starts an activity, forwards to another dispatcher URL, or sends a request
 * through PersonalApi or BlackOpenIdUtil. A caller-supplied listener is either registered with
 * Dispatcher, with its id handed to the launched screen in the "callBackId" extra, or called
 * directly with the server reply wrapped under "response". Network requests run on the IO
 * scheduler and deliver results on the Android main thread.
 */
package com.synero.module.personal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.personal.activity.PersonalAddressActivity;
import com.synero.module.personal.activity.PersonalBlackOpenIdActivity;
import com.synero.module.personal.activity.PersonalCardActivity;
import com.synero.module.personal.activity.PersonalCollectActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalCreditMallYYLOrderDetailActivity;
import com.synero.module.personal.activity.PersonalDetailDataActivity;
import com.synero.module.personal.activity.PersonalFeedbackActivity;
import com.synero.module.personal.activity.PersonalHeBiMyScoreActivity;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.activity.PersonalMessageMainActivity;
import com.synero.module.personal.activity.PersonalMoreActivity;
import com.synero.module.personal.activity.PersonalMyBalanceActivity;
import com.synero.module.personal.activity.PersonalMyBillActivity;
import com.synero.module.personal.activity.PersonalMyCreditActivity;
import com.synero.module.personal.activity.PersonalMyScoreActivity;
import com.synero.module.personal.activity.PersonalRecommendActivity;
import com.synero.module.personal.activity.PersonalSecurityActivity;
import com.synero.module.personal.activity.PersonalSelectAreaActivity;
import com.synero.module.personal.blackopenid.BlackOpenIdUtil;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.setting.SettingFeedbackActivity;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Enum with one constant, giving a single instance; it keeps no per-call state, so every dispatch
 * works only from its arguments.
 */
public enum UserDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;

    private static final String TAG = "UserDispatch";

    /**
     * Does nothing when params is null, when it has no "act" key, or when act matches none of the
     * branches below. A null listener only skips callback registration and result delivery.
     */
    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener l) {

        if (params != null && params.containsKey("act")) {
            String act = params.get("act");
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. A
            // null context is therefore replaced by the application context, wrapped so that every
            // startActivity call adds that flag; without it Android throws when launching from the
            // application context.
            if (context == null) {
                context = new ContextWrapper(PalauApplication.getContext()) {
                    @Override
                    public void startActivity(Intent intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        super.startActivity(intent);
                    }
                };
            }

            // Area picker: name, id and from are copied into extras unchanged, and a key absent
            // from params yields a null extra.
            if (act != null && act.equalsIgnoreCase("selectarea")) {
                //地区
                Intent intent = new Intent(context, PersonalSelectAreaActivity.class);
                intent.putExtra("select_group_name", params.get("name"));
                intent.putExtra("select_group_id", params.get("id"));
                intent.putExtra("from", params.get("from"));
                if (l != null) {
                    // Only the registered string id travels in the intent, not the listener object
                    // itself.
                    String callBackId = Dispatcher.registerCallBack(l);
                    intent.putExtra("callBackId", callBackId);
                }
                context.startActivity(intent);

            } else if (act != null && act.equalsIgnoreCase("scoreInfo")) {
                //积分页面
                context.startActivity(new Intent(context, PersonalMyCreditActivity.class));

            } else if (act != null && act.equalsIgnoreCase("myCredit")) {
                //我的积分
                if (UserUtils.INSTANCE.isLogin()) {
                    // Chooses between two score screens by comparing the configured city id with a
                    // fixed value; any other city gets the generic screen.
                    if (AppCenter.INSTANCE.appConfig().getCityId().equals("410600")) {
                        //鹤壁
                        context.startActivity(new Intent(context, PersonalHeBiMyScoreActivity.class));
                    } else {
                        context.startActivity(new Intent(context, PersonalMyScoreActivity.class));
                    }
                } else {
                    // When the user is not logged in, the login screen is dispatched on the top
                    // activity from ActivityUtils rather than on the given context. The score
                    // screen is not opened afterwards by this code.
                    Dispatcher.dispatch("native://login/?act=index", ActivityUtils.getTopActivity());
                }
            } else if (act != null && act.equalsIgnoreCase("exchangeLog")) {
                //兑换订单列表
                context.startActivity(new Intent(context, PersonalCreditMallOrderActivity.class));

            } else if (act != null && act.equalsIgnoreCase("yylDetail")) {
                //订单详情
                Intent intent = new Intent(context, PersonalCreditMallYYLOrderDetailActivity.class);
                // The query key is "orderid" but the extra is named "order_id"; a missing key
                // gives a null extra.
                intent.putExtra("order_id", params.get("orderid"));
                context.startActivity(intent);

            } else if (act != null && act.equalsIgnoreCase("collect")) {
                //收藏
                context.startActivity(new Intent(context, PersonalCollectActivity.class));

            } else if (act != null && act.equalsIgnoreCase("comment")) {
                //我的评论
                Dispatcher.dispatch("native://news/?act=comment", context);

            } else if (act != null && act.equalsIgnoreCase("privilege")) {
                //特权
                context.startActivity(new Intent(context, PersonalCardActivity.class));

            } else if (act != null && act.equalsIgnoreCase("recharge")) {
                //充值(我的余额)
                context.startActivity(new Intent(context, PersonalMyBalanceActivity.class));

            } else if (act != null && act.equalsIgnoreCase("myBill")) {
                //我的账单
                context.startActivity(new Intent(context, PersonalMyBillActivity.class));

            } else if (act != null && act.equalsIgnoreCase("accountSafe")) {
                //账户安全
                Intent intent = new Intent(context, PersonalSecurityActivity.class);
                // Account security, settings and personal data each register the listener the same
                // way as the area picker, so the screen receives its id in "callBackId".
                if (l != null) {
                    String callBackId = Dispatcher.registerCallBack(l);
                    intent.putExtra("callBackId", callBackId);
                }
                context.startActivity(intent);
            } else if (act != null && act.equalsIgnoreCase("setting")) {
                //关于设置(更多)
                Intent intent = new Intent(context, PersonalMoreActivity.class);
                if (l != null) {
                    String callBackId = Dispatcher.registerCallBack(l);
                    intent.putExtra("callBackId", callBackId);
                }
                context.startActivity(intent);

            } else if (act != null && act.equalsIgnoreCase("personalData")) {
                //个人资料
                Intent intent = new Intent(context, PersonalDetailDataActivity.class);
                if (l != null) {
                    String callBackId = Dispatcher.registerCallBack(l);
                    intent.putExtra("callBackId", callBackId);
                }
                context.startActivity(intent);

            } else if (act != null && act.equalsIgnoreCase("address")) {
                //收货地址
                context.startActivity(new Intent(context, PersonalAddressActivity.class));

            } else if (act != null && act.equalsIgnoreCase("message")) {
                //消息
                context.startActivity(new Intent(context, PersonalMessageActivity.class));

			}else if (act != null && act.equalsIgnoreCase("oldmessage")) {
				//旧的消息模块调这里
				context.startActivity(new Intent(context, PersonalMessageMainActivity.class));

            } else if (act != null && act.equalsIgnoreCase("feedback")) {
                //反馈(意见与反馈)
                context.startActivity(new Intent(context, PersonalFeedbackActivity.class));

			}else if (act != null && act.equalsIgnoreCase("oldfeedback")) {
				//旧的反馈模块调这里
				context.startActivity(new Intent(context, SettingFeedbackActivity.class));

            } else if (act != null && act.equalsIgnoreCase("recommendfriend")) {
                //推荐好友
                context.startActivity(new Intent(context, PersonalRecommendActivity.class));

			}else if (act != null && act.equalsIgnoreCase("creditsevents")) {
				//积分事件 act=creditsevents&app_id={}&event_code={}&obj_id={}
                if (PersonalConstant.isNeedCreditsEvents) {
						    // Sent only while the PersonalConstant.isNeedCreditsEvents switch is
						    // on; otherwise this action does nothing and the listener is never
						    // called.
						    postCreditsEvents(context,params.get("app_id"), params.get("event_code"), params.get("obj_id"), l);
                }

			}else if (act != null && act.equalsIgnoreCase("hasnewmessage")) {
				//消息中心未读消息数  act=hasnewmessage&app_id={}
				getHasNewMessage(context, TextUtils.isEmpty(params.get("app_id")) ? "" : params.get("app_id"), l);

            } else if (act != null && act.equalsIgnoreCase("addblackopenid")) {
                //添加黑名单
                new BlackOpenIdUtil().postBlackOpenIdData(context,params.get("block_openid"),l);

            } else if (act != null && act.equalsIgnoreCase("deleteblackopenid")) {
                //取消黑名单
                new BlackOpenIdUtil().deleteBlackOpenIdData(context,params.get("block_openid"),l);

            } else if (act != null && act.equalsIgnoreCase("getblackopenid")) {
                //获取黑名单数据
                new BlackOpenIdUtil().getAllBlackOpenIdData(context,params.get("page"),l);

            } else if (act != null && act.equalsIgnoreCase("blackopenid")) {
                //黑名单列表
                context.startActivity(new Intent(context, PersonalBlackOpenIdActivity.class));
            }
        }
    }


	/**
	 * 新增积分通知
	 */
	private void postCreditsEvents(Context ctx,String app_id, String event_code, String obj_id,Dispatcher.OnBackListener l) {
		// Skips the request unless the user is logged in and the mobile check flag equals "1"; in
		// that case the listener gets no reply.
		if(UserUtils.INSTANCE.isLogin() && "1".equals(UserUtils.INSTANCE.getMobileCheck())) {
			// Prefixing with "" turns each argument into a String, so a null parameter is sent as
			// the text "null" rather than being dropped.
			HttpFactory.INSTANCE.getService(PersonalApi.class).postCreditsEvents("" + app_id, "" + event_code, "" + obj_id)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<HashMap>(ctx) {
						@Override
						protected void onHandleSuccess(HashMap hashMap) {
							// The server map is wrapped under "response"; a null body yields an
							// empty map. The second onBack argument is always null here.
							if (l != null) {
								HashMap<String, Object> data = new HashMap<String, Object>();
								if (hashMap != null) {
									data.put("response", hashMap);
								}
								l.onBack(data, null);
							}
						}

						// Failures are not passed to the listener, so a caller waiting on onBack
						// hears nothing when the request fails.
						@Override
						protected void onHandleError(ErrorMsg errorMsg) {

						}
					});
		}
	}


	/**
	 * Result delivery mirrors postCreditsEvents, but there is no login check, so the request goes
	 * out for logged-out users too. onDispatch has already replaced a null or empty app_id with
	 * "".
	 */
	private void getHasNewMessage(Context ctx, String app_id, Dispatcher.OnBackListener l){

		HttpFactory.INSTANCE.getService(PersonalApi.class).getHasNewMessage("" + app_id)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<HashMap>(ctx) {
					@Override
					protected void onHandleSuccess(HashMap hashMap) {
						if (l != null) {
							HashMap<String, Object> data = new HashMap<String, Object>();
							if (hashMap != null) {
								data.put("response", hashMap);
							}
							l.onBack(data, null);
						}
					}

					@Override
					protected void onHandleError(ErrorMsg errorMsg) {
						// Errors get only BaseObserver's default handling; the listener is not
						// called.
						super.onHandleError(errorMsg);
					}
				});
	}


}
