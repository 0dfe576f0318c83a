/*
 * Shows the FAQ list. onCreate builds a vertical RecyclerView whose adapter holds the list field,
 * then getFaqs fetches the questions once behind a loading dialog. The request runs on the io
 * scheduler and its result arrives on the main thread. There the list is replaced in place, and
 * the empty hint is toggled by whether any rows remain.
 */
package com.synero.module.personal.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FaqBean;
import com.synero.module.personal.http.PersonalCenterApi;
import com.synero.module.personal.viewholder.FaqViewHolder;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class SettingQuestionActivity extends BaseWiseActivity {

    /**
     * The adapter gets this list by reference, so a refresh mutates this same list and the field
     * is never reassigned.
     */
    private List<FaqBean> list = new ArrayList<>();
    private LoadMoreRecycleAdapter<FaqBean> mAdapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_setting_question_activity);
        setTitleView("常见问题");
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView rvList = findViewById(R.id.rv_list);
        initVerticalRecycleView(rvList);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_faq_item, FaqViewHolder.class, list);
        rvList.setAdapter(mAdapter);
        // The adapter must already be attached here, because the response handlers call
        // notifyDataSetChanged on it.
        getFaqs();
    }

    private void getFaqs() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalCenterApi.class).getFaqs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<FaqBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(List<FaqBean> data) {
                        dismissDialog();
                        // Clearing first makes a reload replace rows instead of appending to them.
                        // A null payload leaves the list empty, which shows the hint.
                        list.clear();
                        if (data != null) {
                            list.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        // On failure the rows already shown are kept, so the hint appears only if
                        // nothing had loaded before.
                        tvEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
