/*
 * Loads the user's privilege card once on open and shows either its details or an empty message.
 * The PersonalCenterApi.getCard request runs on an IO thread, and its main-thread callbacks toggle
 * llCard and tvEmpty. On success with a card, on success without one, and on error, exactly one of
 * the two views is left visible.
 */
package com.synero.module.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CardBean;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 特权卡
 */
public class PersonalCardActivity extends BaseWiseActivity {

    private View llCard;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_card_activity);
        setTitleView("特权卡");
        llCard = findViewById(R.id.ll_card);
        tvEmpty = findViewById(R.id.tv_empty);
        getCard();
    }

    private void getCard() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).getCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CardBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(CardBean card) {
                        dismissDialog();
                        // A null card, or a card with no card number, counts as having no card,
                        // and the detail fields are not filled.
                        if (card == null || card.getCard_no() == null) {
                            llCard.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        llCard.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        // The text views are looked up on each success instead of being cached in
                        // onCreate. The prefixed lines concatenate their values, so a null expiry
                        // shows as the text null after its label.
                        setText((TextView) findViewById(R.id.tv_card_name), card.getCard_name());
                        setText((TextView) findViewById(R.id.tv_card_no), "卡号：" + card.getCard_no());
                        setText((TextView) findViewById(R.id.tv_expired), "有效期至：" + card.getExpired_at());
                        setText((TextView) findViewById(R.id.tv_content), card.getContent());
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        // A failed request ends with the same visibility as having no card, after
                        // the base handler has run.
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        llCard.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }
}
