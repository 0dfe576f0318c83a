/*
 * Base for paged lists: a subclass sets its content view, calls initList with a row layout and
 * view holder, and implements getPage to return the request for one page. Refresh resets the
 * Pagination and loads from its current page. Reaching the last item requests the next page until
 * the server's meta shows the last page has been reached. Each successful response updates
 * mPagination.list, which is also the adapter's backing list, then toggles the empty view and
 * stops both pull-to-refresh indicators.
 */
package com.synero.module.personal.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 分页列表页（兑换记录、我的账单）：下拉刷新，滑到底加载下一页，无数据时显示空视图
 */
public abstract class PersonalListActivity<T> extends BaseWiseActivity {

    private PullToRefreshRecycleView ptr_view;
    protected LoadMoreRecycleAdapter<T> mAdapter;
    /**
     * Holds the page counter, the end flag and the row list shared with the adapter. Only
     * viewRefresh and getDataList's callbacks change it.
     */
    private Pagination<T> mPagination = new Pagination<>();

    /**
     * 第 page 页的数据
     */
    protected abstract Observable<DataResult<MetaData<T>>> getPage(String page);

    /**
     * 在 setContentView 之后调用：列表行用 itemLayout 和 viewHolderClass 显示，并加载第一页
     */
    protected void initList(int itemLayout, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass) {
        // The layout must contain R.id.ptr_view. mAdapter stays null until this runs, so
        // subclasses must not touch it before calling initList.
        ptr_view = findViewById(R.id.ptr_view);
        RecyclerView recyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        mAdapter = new LoadMoreRecycleAdapter<>(itemLayout, viewHolderClass, mPagination.list);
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
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }

    /**
     * page is final so the callback compares the page it asked for, not what the pagination holds
     * when the answer arrives.
     */
    private void getDataList(final int page) {
        getPage("" + page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<T>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<T> data) {
                        // First-page answers clear the old rows, so a refresh replaces the list
                        // instead of appending to it.
                        if (page == 1) {
                            mPagination.clear();
                        }
                        // Paging ends when meta is missing or current_page has reached page_count.
                        // For example, page 3 of 3 ends it, while page 2 of 3 allows one more
                        // load.
                        if (data.get_meta() == null || data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            // Items are appended even on the last page. The end check above only
                            // blocks later requests, not this page's rows.
                            mPagination.addAll(data.getItems());
                        }
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        // The counter advances after each success, even when paging has just
                        // ended. It is the end flag that then stops viewLoadMore from using it.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // Rows already loaded stay on screen. The empty view appears only when
                        // nothing has been loaded yet.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Both indicators stop on failure, because this one method serves both
                        // refresh and load-more.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }
}
