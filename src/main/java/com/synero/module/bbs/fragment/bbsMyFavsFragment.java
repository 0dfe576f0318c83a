/*
 * Lists the results of bbsApi.getMyCollections, page by page, in a pull-to-refresh RecyclerView
 * and opens a thread's detail screen on tap. On a long press it asks for confirmation, then posts
 * bbsApi.postCollect for that thread and drops its row if the server accepts. Each
 * bbsThreadsDetailBean in a response is wrapped in a bbsHomeTypeBean, because bbsMainTypeAdapter
 * is built over mPagination.list of that type. The first load runs once, lazily, when the fragment
 * is first seen visible. Pulling down starts over from the pagination's starting page, and
 * reaching the last item fetches the next page until the pagination is marked ended.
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
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

public class bbsMyFavsFragment extends BaseFragment {

    /**
     * Set when the first refresh starts, so setUserVisibleHint and onViewCreated never both start
     * it; nothing here resets it.
     */
    public boolean mHasLoadedOnce;
    private BaseWiseActivity mActivity;
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private bbsMainTypeAdapter mAdapter;
    /**
     * Owns the row list that mAdapter draws, plus the next page number and the end flag that
     * viewLoadMore checks.
     */
    private Pagination<bbsHomeTypeBean> mPagination = new Pagination<>();


    public static bbsMyFavsFragment newInstance() {
        bbsMyFavsFragment fragment = new bbsMyFavsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until this runs mActivity is null, which makes setUserVisibleHint skip the lazy load.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.bbs_fragment_person);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("", this.toString());
        // Loads only on the first visible moment after onCreate; later tab switches keep the
        // current rows.
        if (mActivity != null && isVisibleToUser && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the load when the fragment was already marked visible before onCreate, a case
        // setUserVisibleHint had to skip.
        if (getUserVisibleHint() && !mHasLoadedOnce) {
            mHasLoadedOnce = true;
            viewRefresh();
        }
    }

    private void initView() {
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();

        initVerticalRecycleView(mRecyclerView);

        // The adapter shares mPagination.list, so the adds in getApiData and the removal in
        // deleteUnFav show up once notifyDataSetChanged runs.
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
                // The thread id comes from the bbsThreadsDetailBean that getApiData wrapped into
                // this row.
                intent.putExtra("id", object.getBaoliaoItem().getId());
                startActivity(intent);
            }
        });

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<bbsHomeTypeBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<bbsHomeTypeBean> adapter, View view, final bbsHomeTypeBean object, final int position) {
                // The request goes out only when the user confirms; cancel does nothing and the
                // row stays.
                DialogHelper.showAlert(getActivity(), "取消收藏？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // The position is passed along, but when the response arrives the row to
                        // drop is found again by its id.
                        deleteUnFav(object.getBaoliaoItem().getId(), position);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    /**
     * The row with this thread id is removed locally instead of reloading the list.
     */
    private void deleteUnFav(String id, final int position) {
        // The form body is built with no fields; the thread id reaches postCollect only as its
        // first argument.
        FormBody.Builder builder = new FormBody.Builder();
        HttpFactory.INSTANCE.getService(bbsApi.class)
                .postCollect(id, builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This is a plain Observer, not the BaseObserver used for loading, so it
                        // shows and dismisses the dialog itself and reports errors with a toast.
                        showDialog();
                    }

                    @Override
                    public void onNext(DataResult commentMetaData) {
                        // A code of 0 counts as success: the server message is shown and the first
                        // row with a matching thread id is removed. Any other code only shows the
                        // message and leaves the list unchanged.
                        if (commentMetaData.getCode() == 0) {
                            showToast(commentMetaData.getMessage());
                            for (int i = 0; i < mPagination.list.size(); i++) {
                                // Matching by id instead of by the clicked position finds the row
                                // even if the list changed while the request was in flight; when
                                // no row matches, nothing is removed.
                                if (id.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                                    mPagination.list.remove(i);
                                    break;
                                }
                            }
                            // Redraws the list; removing the last favorite brings up the
                            // common_empty view.
                            notifyDataSetChanged();
                        } else {
                            showToast(commentMetaData.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // Network or parsing failures show the throwable's message and leave the
                        // list as it was.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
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
        // Once a response has ended the pagination, reaching the bottom sends no further request.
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
            // Shows the loading footer while a request runs; both success and error remove it
            // through removeFooterView.
            mAdapter.setFootView(R.layout.common_more_footer);
        }

    }

    /**
     * Redraws after every change; an empty list also gets the common_empty layout.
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
                .getMyCollections(page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<bbsThreadsDetailBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<bbsThreadsDetailBean> bbsMyFavsMetaData) {
                        // The dialog is dismissed as soon as a page arrives, and onComplete
                        // dismisses it again.
                        dismissDialog();
                        //下拉刷新或者第一次加载，总是先清空旧的数据
                        if (page == 1) {
                            // Old rows are cleared only when the page-1 response succeeds, so a
                            // failed refresh keeps the previous list.
                            mPagination.list.clear();
                        }
                        //判断分页
                        if (bbsMyFavsMetaData.get_meta().current_page >= bbsMyFavsMetaData.get_meta().page_count) {
                            // Example: current_page 3 with page_count 3 ends the pagination, so
                            // load-more stops; 2 of 3 lets the next page be fetched.
                            mPagination.end();
                        }
                        if (bbsMyFavsMetaData.getItems() != null) {
                            for (bbsThreadsDetailBean item : bbsMyFavsMetaData.getItems()) {
                                bbsHomeTypeBean homeType = new bbsHomeTypeBean();
                                // Every favorite row gets the same fixed show_type of 51 before it
                                // is stored.
                                homeType.show_type = 51;
                                homeType.setBaoliaoItem(item);
                                mPagination.add(homeType);
                            }
                        }
                        notifyDataSetChanged();
                        // The page advances only on success, so after an error the next load-more
                        // asks for the same page again.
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
                        // The page is not advanced on error; the footer and both pull-to-refresh
                        // indicators are cleared, and the list is redrawn so an empty one shows
                        // common_empty.
                        removeFooterView();
                        dismissDialog();
                        notifyDataSetChanged();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }


}
