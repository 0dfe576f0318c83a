/*
 * Shows the user's credit balance and three switchable views: a web page in a fragment container,
 * a paged grid of mall goods, and a list of credit tasks. onCreate sets up the title bar and calls
 * initView, which wires the three tab buttons, adds a WebFragment to the container, selects the
 * first tab and registers a broadcast receiver. On every resume the grid pagination is reset and
 * viewRefresh requests both the goods grid and the credit tasks, and the receiver requests the
 * tasks again on its refresh action. mPagination holds the grid items and page number,
 * mGridRequest and mGridLoading keep overlapping grid loads apart, and ruleList holds the task
 * response flattened into rows.
 */
package com.synero.module.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.web.WebFragment;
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
import java.util.Map;

/**
 * 我的合币积分
 */
public class PersonalHeBiMyScoreActivity extends BaseWiseActivity {

    /**
     * Filled by getDataList with the balance from the task response, or left empty when that value
     * is null.
     */
    private TextView tv_all_credit;
    /**
     * Backs mAdapter_2, so getDataList clears and refills this same list object instead of
     * assigning a new one.
     */
    private ArrayList<ScoreHomeBean.TaskInfoBean> ruleList = new ArrayList<>();

    private LoadMoreRecycleAdapter mAdapter_2;
    private RecyclerView mRView_2;
    private PullToRefreshRecycleView ptr_view_2;

    /**
     * Its list feeds the grid adapter and the item click handler, and its page number is sent with
     * each goods request.
     */
    private Pagination<CreditMallGoodsBean> mPagination = new Pagination<>();
    /**
     * True while a grid request is pending; the scroll listener will not start another load while
     * it is set.
     */
    private boolean mGridLoading;
    /**
     * Incremented by every getHttpGrid call so that only the newest response is applied. For
     * example, if a scroll load (request 2) is still pending when onResume starts request 3, the
     * reply to request 2 finds 2 != 3 and is dropped.
     */
    private int mGridRequest;
    private CreditMallGridAdapter mAdapter_1;
    private GridView ptr_view_1;

    private Button btn0;
    private Button btn_1, btn_2;
    private ImageView ivLine0, iv_line_1, iv_line_2;
    private FrameLayout container;

    private LinearLayout ll_mall_top;
    private TextView tv_mall_left, tv_mall_right;
    private LinearLayout ll_tab;

    /**
     * Action name for the receiver registered in initView; a broadcast with it reloads the balance
     * and the task list.
     */
    private static String REFRESH_CREDIT = "com.synero.refreshcredit";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_hebi_my_score_activity);
        CommonTitle titleView = super.setTitleView("我的" + PersonalConstant.CreditName);
        titleView.setRightText("明细");
        titleView.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle v, View view) {
                viewBack();
            }
            @Override
            public void onRightClicked(CommonTitle v, View view) {
                // The right title text opens the credit log screen.
                startActivity(new Intent(PersonalHeBiMyScoreActivity.this,PersonalMyScoreLogsActivity.class));
            }
            @Override
            public void onRight2Clicked(CommonTitle v, View view) {
            }
        });
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_now_title)).setText("当前"+ PersonalConstant.CreditName);
        tv_all_credit = findViewById(R.id.tv_all_credit);
        btn0 = findViewById(R.id.btn_0);
        iv_line_1 = findViewById(R.id.iv_line_1);
        iv_line_2 = findViewById(R.id.iv_line_2);
        ivLine0 = findViewById(R.id.iv_line_0);
        container = findViewById(R.id.container);

        ll_tab = findViewById(R.id.ll_tab);
        btn_1 = findViewById(R.id.btn_1);
        btn_2 = findViewById(R.id.btn_2);

        ll_mall_top = (LinearLayout) findViewById(R.id.ll_mall_top);
        tv_mall_left = (TextView) findViewById(R.id.tv_mall_left);
        tv_mall_right = (TextView) findViewById(R.id.tv_mall_right);

        ptr_view_1 = (GridView) findViewById(R.id.ptr_view_1);
        tv_mall_left.setText(PersonalConstant.CreditName + "兑换");
        // The adapter is given mPagination.list, and getHttpGrid calls notifyDataSetChanged after
        // changing that list.
        mAdapter_1 = new CreditMallGridAdapter(getContext(),PersonalConstant.CreditName, mPagination.list);
        ptr_view_1.setAdapter(mAdapter_1);
        ptr_view_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),PersonalCreditMallGoodsDetailActivity.class);
                // The clicked position indexes mPagination.list directly to get the goods id
                // passed to the detail screen.
                intent.putExtra("goods_id",mPagination.list.get(position).getId());
                startActivity(intent);
            }
        });
        ptr_view_1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page loads only when scrolling stops with the last grid cell visible.
                // With an empty grid both sides are -1, because getLastVisiblePosition returns
                // AdapterView.INVALID_POSITION, so an idle empty grid also qualifies.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // Stop when the server has reported the last page or a load is already
                        // running.
                        if (mPagination.end || mGridLoading) return;
                        getHttpGrid();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        tv_mall_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),PersonalCreditMallOrderActivity.class);
                startActivity(intent);
            }
        });

        ptr_view_2 = (PullToRefreshRecycleView) findViewById(R.id.ptr_view_2);
        // Pull-to-refresh is turned off, so the task list changes only through getDataList.
        ptr_view_2.setPullToRefreshEnabled(false);

        mRView_2 = ptr_view_2.getRefreshableView();
        initVerticalRecycleView(mRView_2);

        // Each row of ruleList is bound through ScoreRuleViewHolder with the rule item layout.
        mAdapter_2 = new LoadMoreRecycleAdapter(R.layout.personal_score_rule_item, ScoreRuleViewHolder.class, ruleList);
        mRView_2.setAdapter(mAdapter_2);

        // Web tab: hides the grid, its header and the task list and shows the fragment container.
        // Each tab handler sets all three button colours and underlines, so only the chosen tab is
        // highlighted.
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptr_view_2.setVisibility(View.GONE);
                ptr_view_1.setVisibility(View.GONE);
                ll_mall_top.setVisibility(View.GONE);

                btn_2.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                btn_1.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                iv_line_2.setVisibility(View.GONE);
                iv_line_1.setVisibility(View.GONE);

                btn0.setTextColor(getResources().getColor(R.color.StandardBlue));
                ivLine0.setVisibility(View.VISIBLE);

                container.setVisibility(View.VISIBLE);
            }
        });
        // Mall tab. The visibility of iv_line_1 also marks this tab as selected, and getHttpGrid
        // checks it before it shows or hides the grid.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptr_view_1.setVisibility(View.VISIBLE);
                ll_mall_top.setVisibility(View.VISIBLE);
                ptr_view_2.setVisibility(View.GONE);

                btn_1.setTextColor(getResources().getColor(R.color.StandardBlue));
                btn_2.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                iv_line_1.setVisibility(View.VISIBLE);
                iv_line_2.setVisibility(View.GONE);

                btn0.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                ivLine0.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
        });
        // Task tab: shows only the task list.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptr_view_2.setVisibility(View.VISIBLE);
                ptr_view_1.setVisibility(View.GONE);
                ll_mall_top.setVisibility(View.GONE);

                btn_2.setTextColor(getResources().getColor(R.color.StandardBlue));
                btn_1.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                iv_line_2.setVisibility(View.VISIBLE);
                iv_line_1.setVisibility(View.GONE);

                btn0.setTextColor(getResources().getColor(R.color.StandardGray_ac));
                ivLine0.setVisibility(View.GONE);

                container.setVisibility(View.GONE);
            }
        });

        //抽奖
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        // The base address comes from the "App" entry of the host config's "map" value, and
        // "spa/luckdraw/home" is appended. If either lookup yields null, this line or the next
        // throws and onCreate fails.
        Map one=(Map)AppCenter.INSTANCE.hostConfig().get("map");
        String webUrl = one.get("App").toString() + "spa/luckdraw/home";
        WebFragment webFragment=WebFragment.newInstance(webUrl);
        //将fragment放加入事务中
        ft.add(R.id.container,webFragment);
        //提交事务
        ft.commit();

        // Runs the web tab handler so the screen opens on that tab; it must come after the
        // listeners are set.
        btn0.performClick();

        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_CREDIT);
        // Registered here and unregistered in onDestroy. RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps from reaching this receiver.
        androidx.core.content.ContextCompat.registerReceiver(this, broadcastReceiver, filter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the balance and task list are reloaded; the goods grid is untouched.
            if (REFRESH_CREDIT.equals(intent.getAction()))
                getDataList();
        }
    };

    @Override
    public void viewRefresh() {
        // Two independent requests; neither waits for the other, and their replies may arrive in
        // either order.
        getHttpGrid();
        getDataList();

    }
    /**
     * Also shows ll_tab, which only this method and hideMallGridView change.
     */
    private void showMallGridView() {
        ll_tab.setVisibility(View.VISIBLE);
        ll_mall_top.setVisibility(View.VISIBLE);
        ptr_view_1.setVisibility(View.VISIBLE);

    }
    /**
     * Used when the mall tab is selected but the grid has no goods: it hides ll_tab, the mall
     * header and the grid, and shows the task list.
     */
    private void hideMallGridView() {
        ll_tab.setVisibility(View.GONE);
        ll_mall_top.setVisibility(View.GONE);
        ptr_view_1.setVisibility(View.GONE);
        ptr_view_2.setVisibility(View.VISIBLE);
    }

    private void getHttpGrid() {
        mGridLoading = true;
        // Captured so the callbacks can tell whether a newer grid request has started since this
        // one.
        final int request = ++mGridRequest;
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditMallGoodsList(mPagination.page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<CreditMallGoodsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<CreditMallGoodsBean> result) {
                        if (request != mGridRequest) return;
                        mGridLoading = false;

                        // A reply for the first page replaces the earlier items instead of
                        // appending to them.
                        if (mPagination.page == 1) {
                            mPagination.clear();
                        }
                        // Marks the end once the server's current page reaches its page count; for
                        // example current_page 3 of page_count 3 stops further scroll loads.
                        if (result.get_meta().current_page >= result.get_meta().page_count) {
                            mPagination.end();
                        }

                        if (result.getItems() != null && result.getItems().size() > 0) {
                            mPagination.addAll(result.getItems());
                        }

                        // Visibility is changed only while the mall tab is selected; otherwise the
                        // tab buttons keep control of it.
                        if (iv_line_1.getVisibility() == View.VISIBLE) {
                            if (mPagination.list.size()>0) {
                                showMallGridView();
                            } else {
                                hideMallGridView();
                            }
                        }
                        mAdapter_1.notifyDataSetChanged();
                        // The page number advances only after a successful reply, so a failed load
                        // asks for the same page again next time.
                        mPagination.pageAdd();

                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        // Only the newest request clears the loading flag, so a stale failure
                        // cannot unblock scrolling while a newer load is pending.
                        if (request == mGridRequest) mGridLoading = false;
                    }
                });
    }

    private void getDataList() {
        HttpFactory.INSTANCE.getService(PersonalApi.class).getCreditTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ScoreHomeBean>(getContext()) {
                    @Override
                    protected void onHandleSuccess(ScoreHomeBean result) {
                        tv_all_credit.setText(result.getMy_credit()==null?"":result.getMy_credit());
                        // Cleared first so that repeated refreshes do not pile up duplicate rows,
                        // and a reply without tasks leaves the list empty.
                        ruleList.clear();
                        if (result.getTask_info() != null && result.getTask_info().size() > 0) {

                            // Each task becomes a header row holding its id, name and description,
                            // followed by one row per item holding the task's show_scores and that
                            // single item. Tasks with 2 and 1 items give five rows: header, item,
                            // item, header, item.
                            for (ScoreHomeBean.TaskInfoBean taskInfoBean : result.getTask_info()) {
                                ScoreHomeBean.TaskInfoBean titleInfoBean = new ScoreHomeBean.TaskInfoBean();
                                titleInfoBean.setId(taskInfoBean.getId());
                                titleInfoBean.setName(taskInfoBean.getName());
                                titleInfoBean.setDesc(taskInfoBean.getDesc());
                                ruleList.add(titleInfoBean);

                                for (ScoreHomeBean.TaskInfoBean.ItemsBean itemsBean : taskInfoBean.getItems()) {
                                    ScoreHomeBean.TaskInfoBean infoBean = new ScoreHomeBean.TaskInfoBean();
                                    infoBean.setShow_scores(taskInfoBean.getShow_scores());
                                    infoBean.getItems().add(itemsBean);
                                    ruleList.add(infoBean);
                                }
                            }
                        }
                        // Called even when no tasks came back, so the adapter redraws with the
                        // rows removed.
                        mAdapter_2.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are requested again every time the screen returns to the foreground, the
        // grid from page one.
        mPagination.reset();
        viewRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterReceiver(broadcastReceiver);
    }
}
