/*
 * Lists the user's own threads in pages and lets them open one by tapping or delete one by
 * long-pressing. Each server item is wrapped in an SVHomeTypeBean tagged with
 * VIEW_TYPE_Person_MyThread, so SVHomeRecycleAdapter can render it. The click handler acts only on
 * that type. Refresh and load-more share getThreadHttpData, which merges a page into
 * mPagination.list, the list the adapter renders. Deletion asks for confirmation, calls the
 * server, and on success removes the matching item from the same list and redraws.
 */
package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.adapter.SVHomeRecycleAdapter;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.http.ShortVideoApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SVMyThreadFragment extends BaseFragment {
    private SVHomeRecycleAdapter mAdapter;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    /**
     * Holds wrapped items rather than raw thread beans, because the adapter works with
     * SVHomeTypeBean.
     */
    private Pagination<SVHomeTypeBean> mPagination = new Pagination<>();

    public static SVMyThreadFragment newInstance() {
        SVMyThreadFragment fragment = new SVMyThreadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_person_fragment);
        // The layout is set before initView because the views are looked up through
        // getContentView.
        initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is fetched once the views and adapter from onCreate exist.
        viewRefresh();
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter renders mPagination.list directly, so list edits need a following
        // notifyDataSetChanged.
        mAdapter = new SVHomeRecycleAdapter(mPagination.list);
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

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SVHomeTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SVHomeTypeBean> adapter, View view, SVHomeTypeBean object, int position) {
                // Only items of the my-thread view type navigate. Every item added by this
                // fragment has that type.
                if (object.getShow_type() == SVHomeRecycleAdapter.VIEW_TYPE_Person_MyThread) {
                    Dispatcher.dispatch("native://42600/?act=detail&id=" + object.getStBean().getId(), getContext());
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<SVHomeTypeBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<SVHomeTypeBean> adapter, View view, SVHomeTypeBean object, int position) {
                // A long press asks for confirmation first. Only confirm triggers the delete
                // request, and cancel does nothing.
                DialogHelper.showAlert(getActivity(), "删除帖子？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // The thread id identifies the item to remove locally without reloading
                        // the list.
                        deleteMyWorks(object.getStBean().getId(), position);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Resetting first makes the request start from the first page.
        mPagination.reset();
        getThreadHttpData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();

        // After the last page has been reached, load-more events are ignored.
        if (!mPagination.end)
            getThreadHttpData(mPagination.page);
    }

    private void getThreadHttpData(final int page) {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getMyFeedsData(page + "", "" + 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVHomeThreadsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVHomeThreadsBean> mDataResult) {
                        // Page 1 replaces existing rows, and any other page appends.
                        if (page == 1)
                            mPagination.list.clear();
                        // Reaching or passing the page count ends paging. For example,
                        // current_page 4 with page_count 4 sets the end flag.
                        if (mDataResult.get_meta().current_page >= mDataResult.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (mDataResult.getItems() != null) {
                            for (int i = 0; i < mDataResult.getItems().size(); i++) {
                                SVHomeTypeBean bean = new SVHomeTypeBean();
                                // Each thread is wrapped and tagged with the my-thread view type
                                // that the adapter and the click handler check.
                                bean.setShow_type(SVHomeRecycleAdapter.VIEW_TYPE_Person_MyThread);
                                bean.setStBean(mDataResult.getItems().get(i));
                                mPagination.add(bean);
                            }
                        }


                        notifyDataSetChanged();
                        // The page advances only after a successful response, so an error leaves
                        // the same page to retry.
                        mPagination.pageAdd();

                        // Both indicators are cleared, because this handler ends both refresh and
                        // load-more.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);

                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        // Redrawing after an error shows the empty view when nothing has been
                        // loaded.
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Deletes the thread with this id on the server and, on success, drops the item with this id
     * from the local list.
     */
    private void deleteMyWorks(String id, int pos) {
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .deleteMyThreadData(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The dialog covers the delete request. It is closed in onNext, onError or
                        // onComplete, whichever runs.
                        showDialog();
                    }

                    @Override
                    public void onNext(DataResult mDataResult) {

                        // A response code of 0 is treated as success. Any other code shows the
                        // server's message and leaves the list unchanged.
                        if (mDataResult.getCode() == 0) {
                            showToast("删除帖子成功");
                            for (int i = 0; i < mPagination.list.size(); i++) {
                                // Matching is done by thread id, and the loop stops at the first
                                // match. If no item matches, the list is left as it is but is
                                // still redrawn.
                                if (id.equals(mPagination.list.get(i).getStBean().getId())) {
                                    mPagination.list.remove(i);
                                    break;
                                }
                            }
                            // Redrawing after removal also switches to the empty view when the
                            // last thread was deleted.
                            notifyDataSetChanged();
                        } else {
                            showToast(mDataResult.getMessage());
                        }

                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissDialog();
                        // Shows the error's message text.
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (mPagination.list.size() == 0)
                mAdapter.setEmptyView(R.layout.common_empty);
            else
                mAdapter.removeEmptyView();
        }

    }
}
