/*
 * Lists the results of bbsApi.getMyThreads, page by page, in a pull-to-refresh RecyclerView and
 * opens bbsTieZiDetailActivity with the tapped thread's id. Each returned bbsThreadsDetailBean is
 * wrapped in a bbsHomeTypeBean with show_type 51 and appended to mPagination.list, which is the
 * same list bbsMainTypeAdapter draws. The first load happens lazily and only once, from
 * setUserVisibleHint or onViewCreated. Pulling down calls viewRefresh to start over, and reaching
 * the last item calls viewLoadMore until a response reports the last page.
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
import com.synero.module.bbs.adapter.bbsMainTypeAdapter;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.bbs.model.bbsThreadsDetailBean;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class bbsMyMeFragment extends BaseFragment {
    /**
     * Set when the first refresh starts so that the two lazy-load checks never both start it; it
     * is not reset here.
     */
    public boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private bbsMainTypeAdapter mAdapter;
    /**
     * Keeps the next page to request, the end flag and the row list shared with mAdapter.
     */
    private Pagination<bbsHomeTypeBean> mPagination = new Pagination<>();

    public static bbsMyMeFragment newInstance() {
        bbsMyMeFragment fragment = new bbsMyMeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity stays null until this line, which is how setUserVisibleHint tells that the
        // views are not built yet.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.bbs_fragment_person);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", this.toString());
        // Loads only on the first visible moment after onCreate; later visibility changes leave
        // the list untouched.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles the fragment that was already visible before onCreate, when setUserVisibleHint
        // had to skip the load.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);

        // Sharing mPagination.list means getApiData changes the shown rows just by editing that
        // list before notifyDataSetChanged.
        mAdapter = new bbsMainTypeAdapter(mPagination.list);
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
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<bbsHomeTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<bbsHomeTypeBean> adapter, View view, bbsHomeTypeBean object, int position) {
                Intent intent = new Intent(getActivity(), bbsTieZiDetailActivity.class);
                // The id comes from the bbsThreadsDetailBean that getApiData wrapped into this
                // row.
                intent.putExtra("id", object.getBaoliaoItem().getId());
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
        // Reset comes before the request so the page sent is the pagination's starting value, not
        // the page load-more had reached.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // After a response has ended the pagination, scrolling to the bottom sends no request.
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

    /**
     * Redraws after every change, adding the common_empty layout when the user has no threads.
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (mPagination.list.size() == 0) {
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }

    }

    public void removeFooterView() {
        mAdapter.removeFootView();
    }

    private void getApiData(final int page) {

        HttpFactory.INSTANCE.getService(bbsApi.class)
                .getMyThreads(page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<bbsThreadsDetailBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<bbsThreadsDetailBean> bbsMyMeFragmentMetaData) {
                        //下拉刷新或者第一次加载，总是先清空旧的数据
                        if (page == 1) {
                            // Clearing happens only when the page-1 response succeeds, so a failed
                            // refresh leaves the previous rows visible.
                            mPagination.list.clear();
                        }
                        //判断分页
                        if (bbsMyMeFragmentMetaData.get_meta().current_page >= bbsMyMeFragmentMetaData.get_meta().page_count) {
                            // Example: current_page 4 with page_count 4 ends the pagination; 3 of
                            // 4 lets load-more continue.
                            mPagination.end();
                        }
                        if (bbsMyMeFragmentMetaData.getItems() != null) {
                            for (bbsThreadsDetailBean item : bbsMyMeFragmentMetaData.getItems()) {
                                bbsHomeTypeBean homeType = new bbsHomeTypeBean();
                                // Every row from this list gets the same fixed show_type of 51.
                                homeType.show_type = 51;
                                homeType.setBaoliaoItem(item);
                                mPagination.add(homeType);
                            }
                        }
                        notifyDataSetChanged();
                        // The page advances only after success, so a failed load-more is retried
                        // with the same page number.
                        mPagination.pageAdd();
                        removeFooterView();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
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
                        // On error the page stays the same and the rows already loaded are kept;
                        // the dialog, both indicators and the footer are cleared.
                        dismissDialog();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        notifyDataSetChanged();
                        removeFooterView();
                    }
                });
    }


}
