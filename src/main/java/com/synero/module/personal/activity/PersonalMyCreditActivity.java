/*
 * Shows the user's current credit points and the rules for earning them, with a title-bar "明细"
 * button that opens the credit log. onCreate builds the adapter over ruleList and then calls
 * getDataList, which refills ruleList from the server and notifies the adapter. The server returns
 * tasks that each hold several items, and the list flattens them into one header row per task
 * followed by one row per item. Every row is a TaskInfoBean: header rows carry id, name and desc,
 * while item rows carry show_scores and a single entry in items.
 */
package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.ScoreRuleViewHolder;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 积分说明：当前积分和获取积分的任务规则；“明细”进入积分明细
 */
public class PersonalMyCreditActivity extends BaseWiseActivity {

    private TextView tvAllCredit;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; assigning
     * a new list to the field would leave the adapter showing the old one.
     */
    private ArrayList<ScoreHomeBean.TaskInfoBean> ruleList = new ArrayList<>();
    private LoadMoreRecycleAdapter<ScoreHomeBean.TaskInfoBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_credit_activity);
        CommonTitle title = setTitleView(PersonalConstant.CreditName);
        title.setRightText("明细");
        title.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle titleBar, View view) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle titleBar, View view) {
                startActivity(new Intent(getActivity(), PersonalMyScoreLogsActivity.class));
            }

            @Override
            public void onRight2Clicked(CommonTitle titleBar, View view) {
            }
        });

        ((TextView) findViewById(R.id.tv_now_title)).setText("当前" + PersonalConstant.CreditName);
        tvAllCredit = findViewById(R.id.tv_all_credit);
        RecyclerView rvList = findViewById(R.id.rv_list);
        initVerticalRecycleView(rvList);
        // The adapter exists before getDataList starts the request, so the success callback always
        // finds mAdapter set.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_score_rule_item, ScoreRuleViewHolder.class, ruleList);
        rvList.setAdapter(mAdapter);
        getDataList();
    }

    private void getDataList() {
        // Dismissed again in both the success and the error callback.
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ScoreHomeBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ScoreHomeBean data) {
                        dismissDialog();
                        setText(tvAllCredit, data.getMy_credit());
                        // 每个任务一行标题，其下每项一行
                        ruleList.clear();
                        // Clearing first means a repeated load replaces the rows instead of
                        // appending to them. Example: two tasks with 2 and 3 items give 2 + 2 + 3
                        // = 7 rows. A null task_info leaves the list empty, and the adapter is
                        // still notified so old rows disappear.
                        if (data.getTask_info() != null) {
                            for (ScoreHomeBean.TaskInfoBean task : data.getTask_info()) {
                                // The header row copies only id, name and desc; its items list and
                                // show_scores stay as constructed.
                                ScoreHomeBean.TaskInfoBean titleRow = new ScoreHomeBean.TaskInfoBean();
                                titleRow.setId(task.getId());
                                titleRow.setName(task.getName());
                                titleRow.setDesc(task.getDesc());
                                ruleList.add(titleRow);
                                for (ScoreHomeBean.TaskInfoBean.ItemsBean item : task.getItems()) {
                                    ScoreHomeBean.TaskInfoBean itemRow = new ScoreHomeBean.TaskInfoBean();
                                    // Each item row carries its parent task's show_scores and
                                    // exactly one item. This relies on a newly built TaskInfoBean
                                    // returning a list from getItems that can be added to.
                                    itemRow.setShow_scores(task.getShow_scores());
                                    itemRow.getItems().add(item);
                                    ruleList.add(itemRow);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }
}
