/*
 * Lists replies to the user page by page, with pull-to-refresh, load-more at the last item, and a
 * tap that opens the thread detail. The first load is lazy: whichever of setUserVisibleHint and
 * onViewCreated first sees the fragment visible calls viewRefresh, and mHasLoadedOnce stops the
 * other from loading again. Every load goes through getApiData, which fetches a page via
 * repliesCall and updates the shared Pagination, whose list also backs the adapter. repliesCall,
 * openThread and titleArgs are protected so a subclass can reuse the screen.
 */
package com.synero.module.bbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.bbs.R;
import com.synero.module.bbs.activity.bbsTieZiDetailActivity;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsMyRepliesBean;
import com.synero.module.bbs.viewholder.bbsMyRepliesViewHolder;
import com.synero.module.framework.bean.DataResult;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Replies other users wrote to my threads and comments. A tap opens the thread.
 */
public class bbsMyRepliesFragment extends BaseFragment {

    /**
     * Never reset, so becoming visible again does not reload; later refreshes come only from
     * pulling.
     */
    public boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<bbsMyRepliesBean> mAdapter;
    /**
     * Holds the current page, the end flag and the item list; the same list backs the adapter, so
     * changes show after a notify.
     */
    private Pagination<bbsMyRepliesBean> mPagination = new Pagination<>();

    public static bbsMyRepliesFragment newInstance(String title) {
        bbsMyRepliesFragment fragment = new bbsMyRepliesFragment();
        fragment.setArguments(titleArgs(title));
        return fragment;
    }

    protected static Bundle titleArgs(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a BaseWiseActivity; a non-null mActivity also tells
        // setUserVisibleHint that onCreate has run.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.bbs_fragment_person);
        // A null or empty title leaves the title view unset, as when bbsPersonActivity passes
        // null.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
            setTitleView(getArguments().getString("title"));
        }
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hint can arrive before onCreate, while mActivity is still null; that case is left to
        // onViewCreated.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a fragment that is already visible when its view is created, so no later hint
        // call would start the load.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter shares mPagination.list, so items added in getApiData appear on
        // notifyDataSetChanged without copying.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.bbs_person_replies_item, bbsMyRepliesViewHolder.class, mPagination.list);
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
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<bbsMyRepliesBean>() {
            @Override
            public void onItemClick(EfficientAdapter<bbsMyRepliesBean> adapter, View view, bbsMyRepliesBean object, int position) {
                openThread(object.getThread_id());
            }
        });
    }

    protected void openThread(String threadId) {
        Intent intent = new Intent(getActivity(), bbsTieZiDetailActivity.class);
        intent.putExtra("id", threadId);
        startActivity(intent);
    }

    protected Observable<DataResult<MetaData<bbsMyRepliesBean>>> repliesCall(int page) {
        return HttpFactory.INSTANCE.getService(bbsApi.class).getMyReplies(page + "");
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // The page read after reset is the one requested; the success handler clears old rows only
        // when that page is 1.
        mPagination.reset();
        setFootView();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once the last page has been seen, load-more is ignored until a refresh calls reset.
        if (!mPagination.end) {
            setFootView();
            getApiData(mPagination.page);
        }
    }

    private void setFootView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // The empty view is set only when no rows remain after a load.
            if (mPagination.list.size() == 0) {
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }
    }

    /**
     * page is captured final so the handler knows which request it answers, even if the pagination
     * has moved on.
     */
    private void getApiData(final int page) {
        repliesCall(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<bbsMyRepliesBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<bbsMyRepliesBean> metaData) {
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // E.g. current_page 3 with page_count 3 marks the end, so later load-more
                        // calls stop.
                        if (metaData.get_meta().current_page >= metaData.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (metaData.getItems() != null) {
                            mPagination.addAll(metaData.getItems());
                        }
                        notifyDataSetChanged();
                        // The page counter advances only after a success, so a failed load asks
                        // for the same page next time.
                        mPagination.pageAdd();
                        mAdapter.removeFootView();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The progress dialog shows from subscription until completion or error.
                        showDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        super.onComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // On failure the rows and page number stay as they were; only the loading
                        // indicators and footer are cleared and the empty view checked.
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        mAdapter.removeFootView();
                        notifyDataSetChanged();
                        dismissDialog();
                    }
                });
    }
}
