/*
 * Lists the user's bills page by page by reusing PersonalListActivity. onCreate passes the row
 * layout and BillViewHolder to initList, and the base class calls getPage with the page it wants,
 * as a String.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;

import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BillBean;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.personal.viewholder.BillViewHolder;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;

/**
 * 我的账单
 */
public class PersonalMyBillActivity extends PersonalListActivity<BillBean> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_bill_activity);
        setTitleView("我的账单");
        initList(R.layout.personal_bill_item, BillViewHolder.class);
    }

    @Override
    protected Observable<DataResult<MetaData<BillBean>>> getPage(String page) {
        return HttpFactory.INSTANCE.getService(PersonalCenterApi.class).getBills(page);
    }
}
