/*
 * Lists the current user's comments in a pull-to-refresh list that loads one page at a time, and
 * opens the commented thread when a row is tapped. The first load waits until the fragment is
 * visible. Either setUserVisibleHint or onViewCreated can start it, and mHasLoadedOnce lets only
 * one of them do so. viewRefresh and viewLoadMore show a footer and call getApiData. On success it
 * fills mPagination.list, the list the adapter was built on, moves to the next page and removes
 * the footer, and an empty list gets an empty view.
 */
package com.synero.module.shaibar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.viewholder.ShaiBarMyCommentsViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShaiBarMyCommentsFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<ShaiBarCommentsBean> mAdapter;
    private Pagination<ShaiBarCommentsBean> mPagination = new Pagination<>();
    /**
     * Set to true just before the first refresh and not reset anywhere here, so later changes in
     * visibility don't reload.
     */
    public boolean mHasLoadedOnce;//是否已加载过一次数据，防止频繁加载数据
    private BaseWiseActivity mActivity;
    public static ShaiBarMyCommentsFragment newInstance() {
        ShaiBarMyCommentsFragment fragment = new ShaiBarMyCommentsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        // initView runs in onCreate so the adapter and list view exist before any load can start.
        setContentView(R.layout.shaibar_fragment_person);
        initView();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.i("setUserVisibleHint", toString());
        // mActivity is still null before onCreate, so a visibility hint that comes earlier doesn't
        // load; onViewCreated picks that case up.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //只加载当前正常显示的fragment
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);
        // The adapter draws mPagination.list directly, with the given row layout and view holder
        // class.
        mAdapter = new LoadMoreRecycleAdapter<ShaiBarCommentsBean>(R.layout.shaibar_person_comments_item, ShaiBarMyCommentsViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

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

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarCommentsBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarCommentsBean> adapter, View view, ShaiBarCommentsBean item, int position) {
                  // The thread detail screen gets the comment's thread id under the key "id".
                  Intent intent=new Intent(getActivity(), ShaiBarTieZiDetailActivity.class);
                  intent.putExtra("id",item.getThread_id());
                  startActivity(intent);
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Resetting first means getApiData asks for the first page, with the footer shown while it
        // loads.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // After the last page has loaded, scrolling to the bottom no longer shows a footer or
        // sends a request.
        if (!mPagination.end) {
            setFoodView();
            getApiData(mPagination.page);
        }
    }

    private void setFoodView() {
        // Skipped when the adapter hasn't been created yet.
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    private void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        // The empty view is set only when no rows remain, for example when the first page returns
        // no items.
        if (mPagination.list.size() == 0) {
            mAdapter.setEmptyView(R.layout.common_empty);
        }
    }

    private void getApiData(final int page) {
        HttpFactory.INSTANCE.getService(ShaiBarApi.class).getComments(page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarCommentsBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarCommentsBean> metaData) {
                        // Old rows are cleared only once the first page arrives, so they stay
                        // visible during a refresh.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // For example, current page 2 with a page count of 2 sets the end flag,
                        // which stops further load-more requests.
                        if (metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.end();
                        }
                        // A null item list adds nothing, but the page still advances below.
                        if (metaData.getItems() != null) {
                            mPagination.addAll(metaData.getItems());
                        }
                        notifyDataSetChanged();
                        // The page advances only on success, so after a failure the next load asks
                        // for the same page again.
                        mPagination.pageAdd();
                        removeFooterView();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        removeFooterView();
                        // Notifying after an error still shows the empty view when there are no
                        // rows.
                        notifyDataSetChanged();
                        dismissDialog();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The dialog opens when the subscription starts, before the request goes
                        // out.
                        showDialog();
                    }

                    @Override
                    public void onComplete() {
                        // RxJava doesn't call onComplete after onError, so the error handler
                        // closes the dialog separately.
                        dismissDialog();
                        super.onComplete();
                    }
                });
    }
}
