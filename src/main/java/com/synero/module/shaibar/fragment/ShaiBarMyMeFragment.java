/*
 * Shows the current user's own posts as a pull-to-refresh list, loaded page by page from the
 * server, and lets a long press delete a post. The first load runs once, from setUserVisibleHint
 * or onViewCreated, whichever sees the fragment both visible and set up first. After that, a pull
 * refreshes from the reset pagination state, and reaching the last row fetches the next page until
 * the server reports the last page. getApiData and deleteMyWorks both change mPagination.list,
 * which the adapter was built from, and each change ends with notifyDataSetChanged.
 */
package com.synero.module.shaibar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.adapter.ShaiBarListAdapter;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarListItemBean;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 个人 删除帖子
 *
 */
public class ShaiBarMyMeFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * Guards the automatic first load so the two lifecycle paths trigger it at most once;
     * pull-to-refresh and load-more do not check it.
     */
    public boolean mHasLoadedOnce;
    /**
     * Set in onCreate; before that it is null, so an earlier visibility hint skips loading and
     * onViewCreated takes over.
     */
    private BaseWiseActivity mActivity;
    /**
     * Holds the loaded rows, the next page number and the end flag used by viewRefresh,
     * viewLoadMore and getApiData; its list is the one given to the adapter in initView.
     */
    private Pagination<ShaiBarItem> mPagination = new Pagination<>();
    private ShaiBarListAdapter mAdapter;
    private PullToRefreshRecycleView ptr_view;

    public static ShaiBarMyMeFragment newInstance() {
        ShaiBarMyMeFragment fragment = new ShaiBarMyMeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a BaseWiseActivity.
        mActivity = (BaseWiseActivity) getActivity();
        // Must precede initView, which looks up ptr_view inside getContentView().
        setContentView(R.layout.shaibar_fragment_person);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.i("setUserVisibleHint", this.toString());
        // Loads only once the fragment is created, visible and not yet loaded; setting the flag
        // first stops a repeated hint from starting a second load.
        if (mActivity != null && (isVisibleToUser && !mHasLoadedOnce)) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles a fragment that was visible before onCreate, when setUserVisibleHint could not
        // load because mActivity was null.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }


    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);

        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter is built from mPagination.list, so changes to that list appear after
        // notifyDataSetChanged.
        mAdapter = new ShaiBarListAdapter(mPagination.list);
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

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ShaiBarItem>() {
            @Override
            public void onItemClick(EfficientAdapter<ShaiBarItem> shaiBarBeanEfficientAdapter, View view, ShaiBarItem shaiBarBean, int i) {
                Intent intent = new Intent(getActivity(), ShaiBarTieZiDetailActivity.class);
                // The detail screen receives the post id under the key "id".
                intent.putExtra("id", shaiBarBean.shaiBarListItemBean.getId());
                startActivity(intent);
            }
        });

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<ShaiBarItem>() {
            @Override
            public void onLongItemClick(EfficientAdapter<ShaiBarItem> adapter, View itemView, final ShaiBarItem item, final int position) {
                // The thread id identifies the row to remove once the server confirms the
                // deletion.
                DialogHelper.showAlert(getActivity(), "删除帖子？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // position is passed along, but deleteMyWorks locates the row by id
                        // instead.
                        deleteMyWorks(item.shaiBarListItemBean.getId(),position);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });

    }

    /**
     * Asks the server to delete the post. Only a reply with code 0 removes the row locally, and
     * the row is found by id, not by the clicked position, so a reload during the request cannot
     * remove a different post.
     */
    private void deleteMyWorks(String id, final int position) {
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .deletaMyThreads(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog opened here is closed by whichever of onError or
                        // onComplete ends the request.
                        showDialog();
                    }

                    @Override
                    public void onNext(DataResult result) {
                        if (result.getCode() == 0) {
                            showToast("删除帖子成功");
                            // Stops at the first row with a matching id; when none matches,
                            // nothing is removed but the adapter is still notified.
                            for (int i = 0; i < mPagination.list.size(); i++) {
                                if (id.equals(mPagination.list.get(i).shaiBarListItemBean.getId())) {
                                    mPagination.list.remove(i);
                                    break;
                                }
                            }
                            // Switches to the empty layout if this deletion removed the last row.
                            notifyDataSetChanged();
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });

    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Resets pagination before fetching, so the response for the reset page clears the
        // previous rows.
        mPagination.reset();
        setFoodView();
        getApiData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // end becomes true once a response reports current_page at or past page_count, which stops
        // further load-more requests.
        if (!mPagination.end) {//检查是否加载至最后
            setFoodView();
            getApiData(mPagination.page);
        }
    }

    /**
     * Adds the loading footer before each request; both request callbacks remove it.
     */
    private void setFoodView() {
        if (mAdapter != null) {
            mAdapter.setFootView(R.layout.common_more_footer);
        }
    }

    /**
     * Applies the empty layout only when the list has no rows after the change.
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

    /**
     * Fetches one page of the user's posts, with the page number sent as a string. The same
     * callback serves both refresh and load-more.
     */
    private void getApiData(final int page) {
        HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                .getMyThreads("" + page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarListItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarListItemBean> data) {
                        // A page-1 response replaces the list, so old rows stay visible until new
                        // data arrives.
                        if (page == 1) {
                            mPagination.list.clear();
                        }

                        // For example, page_count 2 and current_page 2 marks the end; page_count 0
                        // for an empty account does too.
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            for (ShaiBarListItemBean bean : data.getItems()) {
                                ShaiBarItem item = new ShaiBarItem();
                                // Each bean is wrapped in a ShaiBarItem with fixed isFromPerson
                                // and show_type values before being added.
                                item.isFromPerson = "1";
                                item.show_type = "3";
                                item.shaiBarListItemBean = bean;
                                mPagination.add(item);
                            }

                        }
                        notifyDataSetChanged();
                        // The page number advances only on success, so the next load-more retries
                        // a page that failed.
                        mPagination.pageAdd();
                        removeFooterView();
                        // Ends both the refresh and the load-more indicators, since either gesture
                        // may have started this request.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        // Closes the dialog here too, in case an error does not reach onComplete.
                        dismissDialog();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        notifyDataSetChanged();
                        removeFooterView();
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
                });
    }


}
