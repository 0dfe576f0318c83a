/*
 * Lists the replies the signed-in user has received or written, in pages, and tapping a reply
 * opens its post. Lifecycle and list events feed viewRefresh and viewLoadMore, which both call
 * getApiData with the current page from mPagination. The response is handled on the main thread.
 * It clears the list for page 1, appends the items, sets the end flag when the last page is
 * reached, and advances the page. The adapter renders mPagination.list directly, so
 * notifyDataSetChanged must follow each change. A progress dialog stays visible from subscription
 * until completion or error.
 */
package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVMyRepliseBean;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.viewholder.SVMyRepliesViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SVMyRepliesFragment extends BaseFragment {
    private LoadMoreRecycleAdapter<SVMyRepliseBean> mAdapter;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    /**
     * Paging state shared by the request handlers. Its list is the backing list of the adapter.
     */
    private Pagination<SVMyRepliseBean> mPagination = new Pagination<>();

    public static SVMyRepliesFragment newInstance() {
        SVMyRepliesFragment fragment = new SVMyRepliesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads views through getContentView, so the layout has to be set first.
        setContentView(R.layout.sv_person_fragment);
        initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only after onCreate has created ptr_view and the adapter.
        viewRefresh();
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter takes mPagination.list itself rather than a separate list.
        mAdapter = new LoadMoreRecycleAdapter<SVMyRepliseBean>(R.layout.sv_person_replies_item, SVMyRepliesViewHolder.class, mPagination.list);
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

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVMyRepliseBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVMyRepliseBean> adapter, View view, SVMyRepliseBean object, int position) {
                // Navigates to the post that the tapped reply belongs to, passing its post id as
                // the route's id.
                Dispatcher.dispatch("native://42600/?act=detail&id=" + object.getPost_id(), getContext());
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The pagination is reset before requesting, so a pull-to-refresh restarts from the first
        // page.
        mPagination.reset();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();

        // No request is made after the end flag has been set by a response.
        if (!mPagination.end)
            getApiData(mPagination.page);
    }

    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // An empty list switches the adapter to the shared empty layout. Otherwise that layout
            // is removed.
            if (mPagination.list.size() == 0)
                mAdapter.setEmptyView(R.layout.common_empty);
            else
                mAdapter.removeEmptyView();
        }
    }

    private void getApiData(final int page) {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getMyReplysData(page + "", "" + 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVMyRepliseBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVMyRepliseBean> mDataResult) {
                        // Only page 1 clears the list, so a refresh replaces the rows and later
                        // pages add to them.
                        if (page == 1)
                            mPagination.list.clear();
                        // The end flag is set when the reported current page reaches the page
                        // count. For example, 2 of 2 ends paging, while 1 of 2 does not.
                        if (mDataResult.get_meta().current_page >= mDataResult.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (mDataResult.getItems() != null)
                            mPagination.addAll(mDataResult.getItems());
                        notifyDataSetChanged();
                        // The page counter moves on only after a successful merge, so a failed
                        // page is requested again on the next load-more.
                        mPagination.pageAdd();

                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);

                        // Closes the dialog opened in onSubscribe, because a failed request does
                        // not reach onComplete here.
                        dismissDialog();
                        notifyDataSetChanged();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The dialog is shown for every page request, including load-more.
                        showDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        super.onComplete();
                    }
                });
    }
}
