/*
 * Lists the user's credit-mall exchange orders, inheriting paging, refresh and the empty view from
 * PersonalListActivity. This class supplies only the row layout, the view holder and the request
 * for one page. Tapping a row opens the order detail screen with that order's id.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.CreditMallOrderViewHolder;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;

/**
 * 兑换记录（积分商城订单列表），点击进入订单详情
 */
public class PersonalCreditMallOrderActivity extends PersonalListActivity<CreditMallOrdersBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initList, because initList looks up ptr_view in it
        // and immediately loads the first page.
        setContentView(R.layout.personal_creditmall_order_activity);
        setTitleView(PersonalConstant.CreditName + "兑换记录");
        initList(R.layout.personal_creditmall_order_item, CreditMallOrderViewHolder.class);
        // mAdapter exists only after initList, so the click listener must be attached after that
        // call.
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<CreditMallOrdersBean>() {
            @Override
            public void onItemClick(EfficientAdapter<CreditMallOrdersBean> adapter, View view, CreditMallOrdersBean item, int position) {
                Intent intent = new Intent(getActivity(), PersonalCreditMallOrderDetailActivity.class);
                // Passed under "order_id", the key the detail screen reads in its onCreate.
                intent.putExtra("order_id", item.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected Observable<DataResult<MetaData<CreditMallOrdersBean>>> getPage(String page) {
        return HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallOrders(page);
    }
}
