/*
 * Implements a paged, pull-to-refresh collection list with a checkable edit mode. Subclasses
 * supply the row layout, the view holder, the page and delete requests, the action for a tapped
 * row, and the storage for the edit flag. The adapter is built over the pagination's own list, so
 * the screen shows whatever that list holds after notifyDataSetChanged. Requests run on the io
 * scheduler and their results are handled on the main thread. A successful delete reloads the list
 * from the first page.
 */
package com.synero.module.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectBean;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的收藏的一页（文章、视频）：分页列表；编辑模式下点击行切换勾选，可删除勾选的收藏
 */
public abstract class CollectFragment<T extends CollectBean> extends BaseFragment {

    /**
     * The inflated view is cached and returned on later onCreateView calls, so the adapter,
     * listeners and loaded rows survive view recreation; onViewCreated still reloads each time.
     */
    private View view;
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter mAdapter;
    private Pagination<T> mPagination = new Pagination<>();

    protected abstract int itemLayout();

    protected abstract Class<? extends EfficientViewHolder<? extends T>> viewHolderClass();

    protected abstract Observable<DataResult<MetaData<T>>> getPage(String page);

    protected abstract Observable<DataResult> delete(String ids);

    /**
     * 非编辑模式下点击一行
     */
    protected abstract void open(T item);

    protected abstract boolean isEdit();

    protected abstract void setEdit(boolean edit);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.personal_collect_fragment, null);
            ptr_view = view.findViewById(R.id.ptr_view);
            RecyclerView recyclerView = ptr_view.getRefreshableView();
            initVerticalRecycleView(recyclerView);
            mAdapter = new LoadMoreRecycleAdapter<>(itemLayout(), viewHolderClass(), mPagination.list);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<T>() {
                @Override
                public void onItemClick(EfficientAdapter<T> adapter, View view, T item, int position) {
                    if (isEdit()) {
                        item.setCheck(!item.isCheck());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        open(item);
                    }
                }
            });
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
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        // The request uses the page that reset leaves; the success handler treats page 1 as a
        // fresh load and clears earlier rows before adding.
        mPagination.reset();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Load-more does nothing once the end flag is set, which happens in the success handler
        // when the last page arrives.
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }

    /**
     * page is captured as final so the handler knows whether this response is the first page, even
     * if pagination changes while the request is in flight.
     */
    private void getDataList(final int page) {
        getPage("" + page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<T>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<T> data) {
                        if (page == 1) {
                            mPagination.clear();
                        }
                        // A missing _meta counts as the last page; otherwise current_page 3 of
                        // page_count 3 ends paging, while 2 of 3 leaves it open.
                        if (data.get_meta() == null || data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (T bean : data.getItems()) {
                                // Each incoming row starts unchecked, so rows loaded during edit
                                // mode are not preselected, even after check-all.
                                bean.setCheck(false);
                                mPagination.add(bean);
                            }
                        }
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page advances only on success, so after an error the next load-more
                        // asks for the same page again.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // Rows already loaded stay after an error; the empty view appears only if
                        // nothing has been loaded.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                            mAdapter.notifyDataSetChanged();
                        }
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * Stores the flag through the subclass, then sets each loaded row to edit && checkAll.
     * Entering edit mode with checkAll checks every row, entering without it unchecks every row,
     * and leaving always unchecks. The null check covers calls made before the view exists.
     */
    protected void setEdit(boolean edit, boolean checkAll) {
        setEdit(edit);
        for (T bean : mPagination.list) {
            bean.setCheck(edit && checkAll);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void deleteChecked() {
        // Joins the ids of checked loaded rows with commas: rows 5 and 9 checked give "5,9". With
        // none checked, a prompt is shown and no request is sent.
        StringBuilder ids = new StringBuilder();
        for (T bean : mPagination.list) {
            if (bean.isCheck()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(bean.getId());
            }
        }
        if (ids.length() == 0) {
            showToast("请选择要删除的收藏");
            return;
        }
        delete(ids.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                        // Error handling is left to BaseNoTObserver; only success reloads the
                        // list.
                        showToast("删除成功");
                        viewRefresh();
                    }
                });
    }
}
