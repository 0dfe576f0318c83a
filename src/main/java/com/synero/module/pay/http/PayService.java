/*
 * Sends the pay module's three signed requests: bank list, payment address and balance consume.
 * Each request builds a MyParams and hands the caller's api_timestamp to a NetworkUtils signature
 * method. It wraps the reply in a PalauCallback that turns it into exactly one CallBack result. A
 * null response or a caught exception falls through to a "-1" data error. Transport failures
 * become a parse error when caused by JsonSyntaxException and a network error otherwise.
 */
package com.synero.module.pay.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.PasswordUtil;
import com.synero.module.library.base.MyParams;
import com.synero.module.pay.bean.CouponResult;
import com.synero.module.pay.bean.Purchase;
import com.synero.module.pay.constant.PayHostConstant;

public class PayService {

    /**
     * These URLs are built once when the class loads, so they keep whatever
     * PayHostConstant.Pay_Host held at that moment.
     */
    public static final String BASE_URL =  PayHostConstant.Pay_Host;

    //获取支付链接
    public static final String PAY_PURCHASE = BASE_URL + "v4/pay/order/purchase";

    public static final String GET_BANKS = BASE_URL + "v4/pay/order/getbanks";

    public static final String CONSUME = BASE_URL + "v4/balance/consume";


    /**
     * Fetches banks for pay_sn with the app config's city id as client_id. Code 0 with non-null
     * data goes to onSuccess; any other reply reports its own code and the server message.
     */
    public static void getBankData(String api_timestamp, String pay_sn, final CallBack<CouponResult> callBack) {
        MyParams myParams = new MyParams();
        myParams.put("client_id", AppCenter.INSTANCE.appConfig().getCityId());
        myParams.put("pay_sn", pay_sn);

        NetworkUtils.GETSignature(api_timestamp, GET_BANKS, myParams, new PalauCallback<DataResult<CouponResult>>() {

            @Override
            public void onSuccess(final DataResult<CouponResult> response) {

                // An exception from reading the response, or one thrown by the caller's onSuccess,
                // is caught here and turns into the data error below.
                try {

                    if (response != null) {
                        if (response.getCode() == 0 && response.getData() != null) {
                            callBack.onSuccess(response.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + response.getCode(), response.getMessage()));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached only for a null response or a caught exception, since both reply
                // branches return.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));


            }

            @Override
            public void onFailure(RespondBean error) {

                // JsonSyntaxException means a body arrived but could not be parsed into
                // DataResult, so it is reported apart from other transport errors.
                if (error.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }

            }
        });

    }


    /**
     * 拉取支付地址
     *
     * @param callBack
     */
    public static void payPurchase(String api_timestamp, String pay_sn, String payChannel, final CallBack<Purchase> callBack) {

        // Posts pay_sn with the chosen pay_source channel to obtain the payment address.
        MyParams myParams = new MyParams();
        long timestamp = System.currentTimeMillis() / 1000;
        myParams.put("pay_sn", pay_sn);
        myParams.put("pay_source", payChannel);


        NetworkUtils.POSTSignature(api_timestamp, PAY_PURCHASE, myParams, new PalauCallback<DataResult<Purchase>>() {

            @Override
            public void onSuccess(DataResult<Purchase> response) {

                try {

                    if (response != null) {
                        // Here code 0 alone counts as success, even with null data. Every other
                        // code is reported as "-1" with the server message.
                        if (response != null && response.getCode() == 0) {
                            callBack.onSuccess(response.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("-1", response.getMessage()));
                        }
                        return;
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same fallback as getBankData: a null response or an exception in the try block
                // ends here.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean error) {

                if (error.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


    /**
     * Posts to the balance consume endpoint with the amount, pay_sn, the device id and the app's
     * access token. The pay password is sent only after PasswordUtil.encrypt.
     */
    public static void consume(String api_timestamp, String amount, String pay_sn, String payPwd, final CallBack<Purchase> callBack) {

        MyParams myParams = new MyParams();
        myParams.put("amount", amount);
        myParams.put("pay_sn", pay_sn);
        myParams.put("pay_pwd", PasswordUtil.encrypt(payPwd));
        myParams.put("device_id", DeviceUtils.getDeviceId());
        myParams.put("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());


        NetworkUtils.POSTSignature(api_timestamp, CONSUME, myParams, new PalauCallback<DataResult<Purchase>>() {

            @Override
            public void onSuccess(DataResult<Purchase> response) {

                try {

                    if (response != null) {
                        // Success needs code 0 and non-null data. A failure keeps the server's
                        // code, so for example code 1002 becomes ErrorMsg("1002", message).
                        if (response != null && response.getCode() == 0 && response.getData()!=null) {
                            callBack.onSuccess(response.getData());
                        } else {
                            callBack.onFailure(new ErrorMsg("" + response.getCode(), response.getMessage()));
                        }
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));

            }

            @Override
            public void onFailure(RespondBean error) {

                // Transport errors lose the server code and always report "-1".
                if (error.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

}
