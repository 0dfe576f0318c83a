/*
 * Shows the user's credit balance and two tabs: a paged grid of exchangeable goods and a flat list
 * of credit task rules. Each resume calls viewRefresh, which resets the goods pagination and
 * starts two independent requests, one for the next goods page and one for the balance plus task
 * rules. Scrolling the grid to its last item fetches further pages until the server reports the
 * last page. The goods grid reads from mPagination.list and the rules list from ruleList, so each
 * request fills its list and then notifies the matching adapter. Which tab is active is tracked
 * only through the visibility of ivLine1 and ivLine2.
 */
package com.synero.module.mainapp.fragment;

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
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.mainapp.R;
import com.synero.module.personal.activity.PersonalCreditMallGoodsDetailActivity;
import com.synero.module.personal.activity.PersonalCreditMallOrderActivity;
import com.synero.module.personal.activity.PersonalMyScoreLogsActivity;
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
 * 积分 - 我的积分
 */
public class PersonalMyScoreFragment extends BaseFragment {

    /**
     * Filled with the balance returned by the task request; left blank when the server sends no
     * balance.
     */
    private TextView tvAllCredit;
    private Button btn1, btn2;
    private ImageView ivLine1, ivLine2;

    private LoadMoreRecycleAdapter mAdapter2;
    private RecyclerView mRecyView2;
    /**
     * Flattened rule rows backing mAdapter2; rebuilt from scratch on every successful task
     * request.
     */
    private ArrayList<ScoreHomeBean.TaskInfoBean> ruleList = new ArrayList<>();

    public static PersonalMyScoreFragment newInstance() {
        PersonalMyScoreFragment fragment = new PersonalMyScoreFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setTitleView and initView look up views through
        // getContentView.
        setContentView(R.layout.personal_my_score_activity);

        CommonTitle title = setTitleView("我的" + PersonalConstant.CreditName);
        title.getLeftImage().setVisibility(View.GONE);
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
        ((TextView) getContentView().findViewById(R.id.tv_now_title)).setText("当前" + PersonalConstant.CreditName);

        tvAllCredit = getContentView().findViewById(R.id.tv_all_credit);
        llTab = getContentView().findViewById(R.id.ll_tab);
        btn1 = getContentView().findViewById(R.id.btn_1);
        btn2 = getContentView().findViewById(R.id.btn_2);
        ivLine1 = getContentView().findViewById(R.id.iv_line_1);
        ivLine2 = getContentView().findViewById(R.id.iv_line_2);

        llMallTop = getContentView().findViewById(R.id.ll_mall_top);
        tvMallLeft = getContentView().findViewById(R.id.tv_mall_left);
        tvMallRight = getContentView().findViewById(R.id.tv_mall_right);
        ptrView1 = getContentView().findViewById(R.id.ptr_view_1);

        tvMallLeft.setText(PersonalConstant.CreditName + "兑换");
        //商品
        mAdapter1 = new CreditMallGridAdapter(getContext(), PersonalConstant.CreditName, mPagination.list);
        ptrView1.setAdapter(mAdapter1);
        ptrView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), PersonalCreditMallGoodsDetailActivity.class);
                // The click position is used directly as an index into mPagination.list, so grid
                // positions must match that list's order.
                intent.putExtra("goods_id", mPagination.list.get(i).getId());
                startActivity(intent);
            }
        });
        ptrView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The next page is requested only when scrolling stops with the last item on
                // screen, for example last visible position 19 in a grid of 20 items, and only
                // while the pagination is not marked as ended.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 是否滑到底部
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        if (!mPagination.end){
                            getHttpGrid();
                        }
                    }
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
                Intent intent = new Intent(getActivity(), PersonalCreditMallOrderActivity.class);
                startActivity(intent);
            }
        });

        //规则
        ptrView2 = getContentView().findViewById(R.id.ptr_view_2);
        // Pull to refresh is turned off here, so rules are reloaded only through viewRefresh.
        ptrView2.setPullToRefreshEnabled(false);
        mRecyView2 = ptrView2.getRefreshableView();
        initVerticalRecycleView(mRecyView2);
        mAdapter2 = new LoadMoreRecycleAdapter(R.layout.personal_score_rule_item, ScoreRuleViewHolder.class, ruleList);
        mRecyView2.setAdapter(mAdapter2);

        // Selects the goods tab. ivLine1 being visible is what getHttpGrid checks to decide
        // whether it may change the goods views.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ptrView1.setVisibility(View.VISIBLE);
                llMallTop.setVisibility(View.VISIBLE);
                ptrView2.setVisibility(View.GONE);

                btn1.setTextColor(getResources().getColor(R.color.StandardBlue));
                btn2.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                ivLine1.setVisibility(View.VISIBLE);
                ivLine2.setVisibility(View.GONE);
            }
        });
        // Selects the rules tab; hiding ivLine1 stops later goods responses from showing the grid
        // again.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ptrView2.setVisibility(View.VISIBLE);
                ptrView1.setVisibility(View.GONE);
                llMallTop.setVisibility(View.GONE);

                btn2.setTextColor(getResources().getColor(R.color.StandardBlue));
                btn1.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                ivLine2.setVisibility(View.VISIBLE);
                ivLine1.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This fetches the first goods page and reloads the rules. onResume calls it
     * every time the fragment comes back.
     */
    @Override
    public void viewRefresh() {
        // Resetting first makes getHttpGrid request the first page, and that page's response
        // clears the old items instead of appending to them.
        mPagination.reset();
        getHttpGrid();
        getDataList();
    }

    // auto refresh on resume
    @Override
    public void onResume() {
        super.onResume();
        viewRefresh();
    }

    //积分兑换
    private LinearLayout llTab;
    /**
     * Header row above the goods grid with the exchange label and the order record link.
     */
    private LinearLayout llMallTop;
    private TextView tvMallLeft;
    private TextView tvMallRight;

    /**
     * Holds the page number to request, the end flag and the loaded goods; the grid adapter reads
     * its list.
     */
    private Pagination<CreditMallGoodsBean> mPagination = new Pagination<>();
    private CreditMallGridAdapter mAdapter1;
    private GridView ptrView1;
    private PullToRefreshRecycleView ptrView2;

    private void showMallGridView() {
        llTab.setVisibility(View.VISIBLE);
        llMallTop.setVisibility(View.VISIBLE);
        ptrView1.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the goods tab is active but no goods came back: the tab bar is hidden too, leaving
     * only the rules list on screen.
     */
    private void hideMallGridView() {
        llTab.setVisibility(View.GONE);
        llMallTop.setVisibility(View.GONE);
        ptrView1.setVisibility(View.GONE);
        ptrView2.setVisibility(View.VISIBLE);
    }

    //列表数据
    private void getHttpGrid() {
        // Both requests show the dialog, and each dismisses it on success and on error.
        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditMallGoodsList(mPagination.page + "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CreditMallGoodsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CreditMallGoodsBean> data) {
                        dismissDialog();
                        // A response for page 1 means a fresh load, so the earlier items are
                        // dropped before the new ones are added.
                        if (mPagination.page == 1) {
                            mPagination.clear();
                        }
                        // If the server's current page has reached its page count, for example
                        // page 3 of 3, the pagination is ended and scrolling to the bottom stops
                        // fetching.
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null && data.getItems().size() > 0) {
                            mPagination.addAll(data.getItems());
                        }

                        //UI改变
                        if (ivLine1.getVisibility() == View.VISIBLE) {
                            if (mPagination.list.size() > 0) {
                                showMallGridView();
                            } else {
                                // When there are no goods, the grid and tab bar are hidden and the
                                // rules list is shown in their place.
                                hideMallGridView();
                            }
                        }

                        mAdapter1.notifyDataSetChanged();
                        // The page advances only after success; on error it stays the same, so the
                        // next scroll asks for the same page again.
                        mPagination.pageAdd();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                    }
                });
    }

    //规则
    private void getDataList() {

        showDialog();
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getCreditTasks()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ScoreHomeBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ScoreHomeBean data) {
                        dismissDialog();
                        tvAllCredit.setText(data.getMy_credit() == null ? "" : data.getMy_credit());

                        // Each task becomes one header row holding its id, name and description,
                        // followed by one row per sub item holding the task's show_scores and that
                        // single item. A task with two items therefore adds three rows.
                        ruleList.clear();
                        if (data.getTask_info() != null && data.getTask_info().size() > 0) {
                            for (ScoreHomeBean.TaskInfoBean infoBean : data.getTask_info()) {
                                ScoreHomeBean.TaskInfoBean infoBean1 = new ScoreHomeBean.TaskInfoBean();
                                infoBean1.setId(infoBean.getId());
                                infoBean1.setName(infoBean.getName());
                                infoBean1.setDesc(infoBean.getDesc());
                                ruleList.add(infoBean1);
                                for (ScoreHomeBean.TaskInfoBean.ItemsBean itemsBean : infoBean.getItems()) {
                                    ScoreHomeBean.TaskInfoBean infoBean2 = new ScoreHomeBean.TaskInfoBean();
                                    infoBean2.setShow_scores(infoBean.getShow_scores());
                                    // This relies on a new TaskInfoBean returning a list from
                                    // getItems that can be added to.
                                    infoBean2.getItems().add(itemsBean);
                                    ruleList.add(infoBean2);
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
