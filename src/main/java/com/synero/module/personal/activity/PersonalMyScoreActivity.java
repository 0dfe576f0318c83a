package com.synero.module.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.personal.R;
import com.synero.module.personal.adapter.CreditMallGridAdapter;
import com.synero.module.personal.bean.CreditMallGoodsBean;
import com.synero.module.personal.bean.ScoreHomeBean;
import com.synero.module.personal.constant.PersonalConstant;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.ScoreRuleViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 我的积分：当前积分，“兑换”页为积分商城商品，“规则”页为积分任务。“明细”进入积分明细
 */
public class PersonalMyScoreActivity extends BaseWiseActivity {

    private TextView tvAllCredit;
    private Button btn1, btn2;
    private ImageView ivLine1, ivLine2;
    private LinearLayout llTab;
    private LinearLayout llMallTop;
    private GridView ptrView1;
    private PullToRefreshRecycleView ptrView2;

    private Pagination<CreditMallGoodsBean> mPagination = new Pagination<>();
    private CreditMallGridAdapter mAdapter1;
    private ArrayList<ScoreHomeBean.TaskInfoBean> ruleList = new ArrayList<>();
    private LoadMoreRecycleAdapter mAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_my_score_activity);
        CommonTitle title = setTitleView("我的" + PersonalConstant.CreditName);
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
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_now_title)).setText("当前" + PersonalConstant.CreditName);
        tvAllCredit = findViewById(R.id.tv_all_credit);
        llTab = findViewById(R.id.ll_tab);
        btn1 = findViewById(R.id.btn_1);
        btn2 = findViewById(R.id.btn_2);
        ivLine1 = findViewById(R.id.iv_line_1);
        ivLine2 = findViewById(R.id.iv_line_2);
        llMallTop = findViewById(R.id.ll_mall_top);
        TextView tvMallLeft = findViewById(R.id.tv_mall_left);
        TextView tvMallRight = findViewById(R.id.tv_mall_right);
        ptrView1 = findViewById(R.id.ptr_view_1);
        ptrView2 = findViewById(R.id.ptr_view_2);

        //商品
        tvMallLeft.setText(PersonalConstant.CreditName + "兑换");
        mAdapter1 = new CreditMallGridAdapter(getContext(), PersonalConstant.CreditName, mPagination.list);
        ptrView1.setAdapter(mAdapter1);
        ptrView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), PersonalCreditMallGoodsDetailActivity.class);
                intent.putExtra("goods_id", mPagination.list.get(i).getId());
                startActivity(intent);
            }
        });
        ptrView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE
                        && absListView.getLastVisiblePosition() == absListView.getCount() - 1
                        && !mPagination.end) {
                    getHttpGrid();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        tvMallRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //兑换记录
                startActivity(new Intent(getActivity(), PersonalCreditMallOrderActivity.class));
            }
        });

        //规则
        ptrView2.setPullToRefreshEnabled(false);
        RecyclerView recyclerView = ptrView2.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter2 = new LoadMoreRecycleAdapter(R.layout.personal_score_rule_item, ScoreRuleViewHolder.class, ruleList);
        recyclerView.setAdapter(mAdapter2);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(true);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(false);
            }
        });
    }

    private void showTab(boolean mall) {
        ptrView1.setVisibility(mall ? View.VISIBLE : View.GONE);
        llMallTop.setVisibility(mall ? View.VISIBLE : View.GONE);
        ptrView2.setVisibility(mall ? View.GONE : View.VISIBLE);
        btn1.setTextColor(getResources().getColor(mall ? R.color.StandardBlue : R.color.StandardGray_ac));
        btn2.setTextColor(getResources().getColor(mall ? R.color.StandardGray_ac : R.color.StandardBlue));
        ivLine1.setVisibility(mall ? View.VISIBLE : View.GONE);
        ivLine2.setVisibility(mall ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewRefresh();
    }

    /**
     * 每次回到页面都从第一页重新加载商品，并刷新积分与规则
     */
    @Override
    public void viewRefresh() {
        mPagination.reset();
        getHttpGrid();
        getDataList();
    }

    private void getHttpGrid() {
        final int page = mPagination.page;
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditMallGoodsList(page + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CreditMallGoodsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CreditMallGoodsBean> data) {
                        if (page == 1) {
                            mPagination.clear();
                        }
                        if (data.get_meta() == null || data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            mPagination.addAll(data.getItems());
                        }
                        // 没有商品时只显示规则
                        if (mPagination.list.size() > 0) {
                            llTab.setVisibility(View.VISIBLE);
                            if (ivLine1.getVisibility() == View.VISIBLE) {
                                showTab(true);
                            }
                        } else {
                            llTab.setVisibility(View.GONE);
                            showTab(false);
                        }
                        mAdapter1.notifyDataSetChanged();
                        mPagination.pageAdd();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }

    private void getDataList() {
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditTasks()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ScoreHomeBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ScoreHomeBean data) {
                        dismissDialog();
                        setText(tvAllCredit, data.getMy_credit());
                        // 每个任务一行标题，其下每项一行
                        ruleList.clear();
                        if (data.getTask_info() != null) {
                            for (ScoreHomeBean.TaskInfoBean task : data.getTask_info()) {
                                ScoreHomeBean.TaskInfoBean titleRow = new ScoreHomeBean.TaskInfoBean();
                                titleRow.setId(task.getId());
                                titleRow.setName(task.getName());
                                titleRow.setDesc(task.getDesc());
                                ruleList.add(titleRow);
                                for (ScoreHomeBean.TaskInfoBean.ItemsBean item : task.getItems()) {
                                    ScoreHomeBean.TaskInfoBean itemRow = new ScoreHomeBean.TaskInfoBean();
                                    itemRow.setShow_scores(task.getShow_scores());
                                    itemRow.getItems().add(item);
                                    ruleList.add(itemRow);
                                }
                            }
                        }
                        mAdapter2.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        dismissDialog();
                    }
                });
    }
}
