/*
 * Shows the people attached to one reward, identified by the "id" intent extra, in a
 * pull-to-refresh list that loads page by page. Pulling down calls viewRefresh, which resets
 * mPagination and fetches again. Reaching the last row calls viewLoadMore, which fetches the next
 * page unless the pagination has been marked ended. Responses are handled on the main thread,
 * where rows are added to mPagination.list and the refresh and load-more indicators are stopped on
 * success, on a null body and on error.
 */
package com.synero.module.shaibar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarRewardDetailViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShaiBarRewardDetailActivity extends BaseWiseActivity {
    private String rewardId;
    /**
     * Holds the page counter, the end flag and the rows. Its list is the one handed to the
     * adapter, so it is filled in place.
     */
    private Pagination<RewardPersonBean> mPagination = new Pagination<>();
    private LoadMoreRecycleAdapter<RewardPersonBean> moreRecycleAdapter;
    private RecyclerView mRecyclerView;
    private ImageView common_title_left_img;
    private PullToRefreshRecycleView rewardDetailRecycleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaibar_reward_detail_activity);
        // getStringExtra returns null when the extra is absent, and that value is passed unchanged
        // into every request.
        rewardId = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        common_title_left_img = (ImageView) findViewById(R.id.common_title_left_img);
        common_title_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rewardDetailRecycleView = (PullToRefreshRecycleView) findViewById(R.id.rewardDetailRecycleView);
        mRecyclerView = rewardDetailRecycleView.getRefreshableView();
        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_reward_detail_item, ShaiBarRewardDetailViewHolder.class, mPagination.list);
        initVerticalRecycleView(mRecyclerView);
        mRecyclerView.setAdapter(moreRecycleAdapter);
        rewardDetailRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        rewardDetailRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        // Loads the first page as soon as the views are wired, so the screen does not wait for a
        // pull gesture.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        mPagination.reset();
        getData(rewardId);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once the last page has been seen, further scrolls to the bottom send no request.
        if (!mPagination.end) {
            getData(rewardId);
        }
    }

    private void getData(final String baoliaoId) {
        showDialog();
        // The page counter and the literal "20" are sent as strings with "41300" and the reward
        // id. Subscribing on io and observing on the main thread lets the callbacks touch views
        // directly.
        HttpFactory.INSTANCE.getService(ShaiBarApi.class).getRewardList("41300", baoliaoId, mPagination.page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<RewardPersonBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<RewardPersonBean> metaData) {
                        dismissDialog();
                        if (metaData == null) {
                            rewardDetailRecycleView.onLoadingMoreComplete();
                            rewardDetailRecycleView.onRefreshComplete();
                            return;
                        }
                        // On the first page the old rows are dropped, so a refresh replaces the
                        // list instead of appending to it.
                        if (mPagination.page == 1) mPagination.list.clear();
                        // With current_page 3 and page_count 3, end() is called, and later
                        // viewLoadMore calls stop requesting.
                        if (metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.end();
                        }
                        // A null items list still counts as a handled page: nothing is added, but
                        // the counter still advances.
                        if (metaData.getItems() != null)
                            mPagination.list.addAll(metaData.getItems());
                        moreRecycleAdapter.notifyDataSetChanged();
                        // Advancing after the rows are added means the next getData asks for the
                        // following page, e.g. page 2 after the first response.
                        mPagination.pageAdd();
                        rewardDetailRecycleView.onLoadingMoreComplete();
                        rewardDetailRecycleView.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        rewardDetailRecycleView.onLoadingMoreComplete();
                        rewardDetailRecycleView.onRefreshComplete();
                    }
                });
    }
}
