/*
 * Shows the user's account balance and opens the bill list from the "tv_bill" view. The balance is
 * requested in onResume rather than onCreate, so it is fetched again each time the screen returns
 * to the foreground, for example after coming back from the bill list. The request runs on an IO
 * thread, and its result is written into tvBalance on the main thread.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BalanceBean;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的余额
 */
public class PersonalMyBalanceActivity extends BaseWiseActivity {

    /**
     * Bound in onCreate, which runs before the first onResume, so getBalance always finds it set
     * when the result arrives.
     */
    private TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_balance_activity);
        setTitleView("我的余额");
        tvBalance = findViewById(R.id.tv_balance);
        findViewById(R.id.tv_bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonalMyBillActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
    }

    private void getBalance() {
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).getBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BalanceBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(BalanceBean data) {
                        // A null response body and a null balance both show as "0.00". On error
                        // the label keeps whatever it showed before.
                        setText(tvBalance, data == null || data.getBalance() == null ? "0.00" : data.getBalance());
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }
}
