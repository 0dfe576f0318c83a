/*
 * Reuses the credit-mall order detail screen but loads the order from the YYL order endpoint and
 * the goods from the YYL goods endpoint. Both requests are scoped by the city id from the app
 * config. The order fields are shown first, and when the goods request returns it overwrites the
 * goods name and picture through showGoods.
 */
package com.synero.module.personal.activity;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.personal.bean.CreditMallGoodsDetailBean;
import com.synero.module.personal.bean.CreditMallOrdersDetailBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 摇摇乐中奖订单详情（extra "order_id"）：订单取自摇摇乐接口，奖品名称和图片取自奖品详情
 */
public class PersonalCreditMallYYLOrderDetailActivity extends PersonalCreditMallOrderDetailActivity {

    @Override
    protected void getDetail() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallYYLOrdersDetail(orderId, AppCenter.INSTANCE.appConfig().getCityId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallOrdersDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallOrdersDetailBean detail) {
                        dismissDialog();
                        showOrder(detail);
                        getGoods(detail.getGoods_id());
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

    /**
     * No error override is given, so a failed goods lookup leaves the name and picture that came
     * with the order.
     */
    private void getGoods(String goodsId) {
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallYYLGoodsDetail(goodsId, AppCenter.INSTANCE.appConfig().getCityId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CreditMallGoodsDetailBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CreditMallGoodsDetailBean goods) {
                        // Takes the first image when the list is non-empty. A null or empty list
                        // passes null as the picture.
                        String pic = goods.getImgs() != null && goods.getImgs().size() > 0 ? goods.getImgs().get(0) : null;
                        showGoods(goods.getGoods_name(), pic);
                    }
                });
    }
}
