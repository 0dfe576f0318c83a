package com.synero.module.personal.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.ListData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BlackOpenIdBean;
import com.synero.module.personal.viewholder.BlackOpenIdViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;

import java.util.HashMap;
import java.util.List;

/**
 * 黑名单列表，数据经 native://user/?act=getblackopenid 取得；一页为空时不再加载
 */
public class PersonalBlackOpenIdActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter<BlackOpenIdBean> mAdapter;
    private Pagination<BlackOpenIdBean> mPagination = new Pagination<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_blackopenid_activity);
        setTitleView("黑名单");

        ptr_view = findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_blackopenid_item, BlackOpenIdViewHolder.class, mPagination.list);
        recyclerView.setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once an empty page has set the end flag, reaching the bottom sends no further request.
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }

    /**
     * page is final because the callback runs later and must know which page it answered, not what
     * mPagination.page holds by then.
     */
    private void getDataList(final int page) {
        Dispatcher.dispatch("native://user/?act=getblackopenid&page=" + page, getContext(), new Dispatcher.OnBackListener() {
            @Override
            public void onBack(HashMap<String, Object> result, Context context) {
                // Both indicators stop before any check, so a failed or rejected response still
                // ends the refresh or load-more spinner.
                ptr_view.onRefreshComplete();
                ptr_view.onLoadingMoreComplete();
                // Any code other than the string "0" counts as failure and leaves the rows, the
                // page counter and the end flag untouched.
                if (!"0".equals(result.get("code"))) {
                    return;
                }
                // An answer to page 1 clears the earlier rows, so a refresh replaces the list
                // instead of extending it.
                if (page == 1) {
                    mPagination.clear();
                }
                ListData<BlackOpenIdBean> data = (ListData<BlackOpenIdBean>) result.get("data");
                // A missing data entry, a null list and an empty list are all handled as an empty
                // page.
                List<BlackOpenIdBean> items = data == null ? null : data.getList();
                // An empty page ends paging without advancing the counter. A non-empty page is
                // appended and the counter advanced, so the next load-more asks for the following
                // page.
                if (items == null || items.size() == 0) {
                    mPagination.end();
                } else {
                    mPagination.addAll(items);
                    mPagination.pageAdd();
                }
                // The empty view depends on the total row count, not on this page, so an empty
                // later page leaves the earlier rows visible.
                if (mPagination.list.size() == 0) {
                    mAdapter.setEmptyView(R.layout.common_empty);
                } else {
                    mAdapter.removeEmptyView();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
