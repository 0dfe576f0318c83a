/*
 * Shows one credit-mall order, identified by the "order_id" intent extra, by fetching its detail
 * and writing each field into the layout. onCreate must read orderId before calling getDetail,
 * because the request uses it. getDetail, showOrder and showGoods are protected, so a subclass can
 * change where the order and goods data come from and still reuse this display code.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 兑换订单详情（extra "order_id"）
 */
public class PersonalCreditMallOrderDetailActivity extends BaseWiseActivity {

    /**
     * Read once from the intent in onCreate. It is protected so subclasses can send it in their
     * own requests.
     */
    protected String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_creditmall_order_detail);
        setTitleView("订单详情");
        orderId = getIntent().getStringExtra("order_id");
        getDetail();
    }

    /**
     * Opens the dialog, requests the detail for orderId and passes the result to showOrder. On
     * error only the dialog is closed, so the fields keep their layout contents.
     */
    protected void getDetail() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallOrdersDetail(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallOrdersDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallOrdersDetailBean detail) {
                        dismissDialog();
                        showOrder(detail);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

    protected void showOrder(CreditMallOrdersDetailBean detail) {
        // The goods name and picture are routed through showGoods so a subclass can later
        // overwrite just those two.
        showGoods(detail.getGoods_name(), detail.getGoods_pic());
        // Labels are concatenated with their values, so a null field appears as the text null
        // after its label.
        setText((TextView) findViewById(R.id.tv_order_sn), "订单号：" + detail.getOrder_sn());
        setText((TextView) findViewById(R.id.tv_goods_num), "数量：" + detail.getGoods_num());
        setText((TextView) findViewById(R.id.tv_total_credit), "消耗" + PersonalConstant.CreditName + "：" + detail.getTotal_credit());
        setText((TextView) findViewById(R.id.tv_status), detail.getStatus_text());
        setText((TextView) findViewById(R.id.tv_time), detail.getCreated_at());
        setText((TextView) findViewById(R.id.tv_note), detail.getLingqu_note());
    }

    protected void showGoods(String name, String pic) {
        setText((TextView) findViewById(R.id.tv_goods_name), name);
        // Loads pic into iv_goods and passes m_default_4b3 along with it to ImageUtil.
        ImageUtil.getInstance().displayImage(getContext(), (ImageView) findViewById(R.id.iv_goods), pic, R.drawable.m_default_4b3);
    }
}
