/*
 * Lists the results of bbsApi.getMyComments, page by page, in a pull-to-refresh RecyclerView, and
 * opens bbsTieZiDetailActivity with the thread id of the tapped item. onCreate builds the views
 * and the adapter, but the first load is lazy: it starts only once, from whichever of
 * setUserVisibleHint or onViewCreated first sees the fragment visible. Pulling down calls
 * viewRefresh, which resets mPagination and requests its page. Reaching the last item calls
 * viewLoadMore, which requests the next page until mPagination.end is set. The adapter is built
 * over mPagination.list itself, so every add or clear in the response handler shows up once
 * notifyDataSetChanged runs.
 */
package com.synero.module.bbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.bbs.R;
import com.synero.module.bbs.activity.bbsTieZiDetailActivity;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsMyCommentsBean;
import com.synero.module.bbs.viewholder.bbsMyCommentsViewHolder;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class bbsMyCommentsFragment extends BaseFragment {

    /**
     * Set when the first refresh starts, so the lazy-load checks in setUserVisibleHint and
     * onViewCreated never both start it; nothing here clears it again.
     */
    public boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<bbsMyCommentsBean> mAdapter;
    /**
     * Holds the next page number to request, the end flag and the very row list that mAdapter
     * draws.
     */
    private Pagination<bbsMyCommentsBean> mPagination = new Pagination<>();


    public static bbsMyCommentsFragment newInstance() {
        bbsMyCommentsFragment fragment = new bbsMyCommentsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here so setUserVisibleHint can tell whether onCreate has run; until then
        // mActivity is null and no load starts from there.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.bbs_fragment_person);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", this.toString());
        // Only the first visible moment after onCreate triggers a refresh; later visibility
        // changes leave the list as it is.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the hint was already true before onCreate, when setUserVisibleHint
        // skipped the load because mActivity was still null.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // Passing mPagination.list makes the adapter and the pagination share one list, so
        // getApiData changes the rows simply by editing that list.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.bbs_person_comments_item, bbsMyCommentsViewHolder.class, mPagination.list);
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
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<bbsMyCommentsBean>() {
            @Override
            public void onItemClick(EfficientAdapter<bbsMyCommentsBean> adapter, View view, bbsMyCommentsBean object, int position) {
                Intent intent = new Intent(getActivity(), bbsTieZiDetailActivity.class);
                // Sends the comment's thread id, so the detail screen opens the thread the comment
                // belongs to.
                intent.putExtra("id", object.getThread_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Reset runs before the request so the page sent is the pagination's starting value, not
        // the page load-more had reached.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);
    }

    /**
     * 加载更多
     */
    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once a response has marked the pagination ended, scrolling to the bottom sends no
        // further request.
        if (!mPagination.end) {
            setFoodView();
            getApiData(mPagination.page);
        }
    }

    /**
     * 设置 foodView
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }

    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    /**
     * Redraws after every change; when the list is empty the common_empty layout is set as well,
     * so a user with no comments sees the empty view instead of a blank list.
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (mPagination.list.size() == 0) {
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }

    }

    private void getApiData(final int page) {

        HttpFactory.INSTANCE.getService(bbsApi.class)
                .getMyComments(page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<bbsMyCommentsBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<bbsMyCommentsBean> bbsMyCommentsMetaData) {
                        //下拉刷新或者第一次加载，总是先清空旧的数据
                        if (page == 1) {
                            // The old rows are cleared here, on success, and not in viewRefresh,
                            // so a refresh that fails keeps the old list on screen.
                            mPagination.list.clear();
                        }
                        //判断分页
                        if (bbsMyCommentsMetaData.get_meta().current_page >= bbsMyCommentsMetaData.get_meta().page_count) {
                            // Example: a response with current_page 2 and page_count 2 marks the
                            // end, so viewLoadMore stops requesting; 1 of 2 leaves it open.
                            mPagination.end();
                        }

                        if (bbsMyCommentsMetaData.getItems() != null) {
                            mPagination.addAll(bbsMyCommentsMetaData.getItems());
                        }
                        notifyDataSetChanged();

                        // The page advances only after a successful response, so after an error
                        // the next load-more retries the same page.
                        mPagination.pageAdd();
                        // Hides the loading footer added by setFoodView and stops both the
                        // pull-down and the load-more indicators, whichever of them started this
                        // request.
                        removeFooterView();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // A progress dialog covers each request; onComplete and onHandleError both
                        // dismiss it.
                        showDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        super.onComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        removeFooterView();
                        // On failure the page is not advanced and the rows already loaded stay; if
                        // there were none, notifyDataSetChanged still shows the empty view.
                        notifyDataSetChanged();

                        dismissDialog();

                    }
                });
    }


}
