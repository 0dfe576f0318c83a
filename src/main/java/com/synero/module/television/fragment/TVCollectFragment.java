/*
 * Shows the user's favourite on-demand programs of one tpe in a pull-to-refresh list, opens a
 * detail on tap, and removes a favourite after a long-press confirmation. Pull-down calls
 * viewRefresh and reaching the last row calls viewLoadMore. Both fetch through getCollectList,
 * which maps each ProgramCollectBean onto a ProgramBean, appends it to mPagination.list, and
 * advances the page only on success. The adapter is built over mPagination.list, so every load and
 * delete changes that list first and then calls notifyDataSetChanged. The first load starts in
 * onActivityCreated, after onCreate has built the views.
 */
package com.synero.module.television.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.television.R;
import com.synero.module.television.api.TVApi;
import com.synero.module.television.bean.ProgramBean;
import com.synero.module.television.bean.ProgramCollectBean;
import com.synero.module.television.viewholder.ProgramItemViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

public class TVCollectFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_View;

    private LoadMoreRecycleAdapter<ProgramBean> mAdapter;
    private RecyclerView mRecyclerView;
    private Pagination<ProgramBean> mPagination = new Pagination<>();
    /**
     * Sent as tpe with the list and unfav requests and appended to detail links; stays empty when
     * there are no arguments.
     */
    private String type = "";

    /**
     * Stores type in the arguments Bundle so onCreate can read it back, including when the system
     * recreates the fragment from its arguments.
     */
    public static TVCollectFragment newInstance(String type) {
        TVCollectFragment collectFragment = new TVCollectFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        collectFragment.setArguments(args);
        return collectFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_collect_fragment);
        if (getArguments() != null){
            type = getArguments().getString("type");
        }
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request is made here, after initView has assigned mAdapter and ptr_View, which
        // the response handlers use.
        viewRefresh();
    }
    private void initView() {
        ptr_View = getContentView().findViewById(R.id.ptr_View);
        // Inflated with a null parent for the pull-to-refresh view; the adapter gets its own
        // common_empty layout in the load handlers.
        ptr_View.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.common_empty, null));

        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter reads mPagination.list, so rows change only after that list is changed and
        // notifyDataSetChanged runs.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.program_list_item, ProgramItemViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ProgramBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ProgramBean> adapter, View view, ProgramBean object, int position) {
                Dispatcher.dispatch("native://TV?act=detail&id=" + object.getId()+"&tpe="+type, getContext());
            }
        });
        // 长按取消收藏
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<ProgramBean>() {
            @Override
            public void onLongItemClick(EfficientAdapter<ProgramBean> adapter, View view, final ProgramBean object, final int position) {
                DialogHelper.showAlert(getActivity(), "取消收藏？", new DialogHelper.DialogHelperImp() {
                    @Override
                    public void confirm() {
                        // Uses the id and position captured at the long press; the row is removed
                        // only after the server answers with code 0.
                        deleteUnFav(object.getId(), position);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    /**
     * page only decides whether to clear; the request reads mPagination.page, which both callers
     * pass in, so the two match.
     */
    private void getCollectList(final int page) {
        HttpFactory.INSTANCE.getService(TVApi.class).getCollectData(type + "", mPagination.page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ProgramCollectBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ProgramCollectBean> data) {
                        // Clearing in the success handler keeps the old rows on screen until the
                        // first page has arrived.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // Marks the last page, for example current_page 3 with page_count 3;
                        // viewLoadMore then skips further requests.
                        if (data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null && data.getItems().size() > 0) {
                            for (ProgramCollectBean programCollectBean : data.getItems()) {
                                // Copies obj_title, obj_id, cover and created_at so favourites
                                // reuse ProgramItemViewHolder; the date shown is the favourite's
                                // created_at.
                                ProgramBean programBean = new ProgramBean();
                                programBean.setTitle(programCollectBean.getObj_title());
                                programBean.setId(programCollectBean.getObj_id());
                                programBean.setPlayer_bg(programCollectBean.getCover());
                                programBean.setReleased_at(programCollectBean.getCreated_at());
                                mPagination.add(programBean);
                            }
                        }
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advanced only here, so after a failed request the next refresh or
                        // load-more asks for the same page.
                        mPagination.pageAdd();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // Stops both spinners so the list can be pulled again; the page number is
                        // left unchanged.
                        super.onHandleError(msg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                    }
                });
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getCollectList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getCollectList(mPagination.page);
        }
    }

    private void deleteUnFav(String obj_id, final int deletePosition) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", AppCenter.INSTANCE.appConfig().getAccessToken());
        builder.add("tpe", type);
        // Subscribes with a plain Observer rather than BaseObserver, so this code handles the
        // progress dialog and error toast: it shows the dialog on subscribe and dismisses it on
        // error or completion.
        HttpFactory.INSTANCE.getService(TVApi.class).cancelCollect(obj_id + "", builder.build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                showDialog();
            }

            @Override
            public void onNext(DataResult dataResult) {
                // Code 0 means the favourite was removed; any other code shows the server message
                // and leaves the list as it was.
                if (dataResult.getCode() == 0) {
                    showToast("取消收藏成功");
                    // Removes by the long-press position, then refreshes through the helper below
                    // so an emptied list shows common_empty.
                    mPagination.list.remove(deletePosition);
                    notifyDataSetChanged();
                } else {
                    showToast(dataResult.getMessage());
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


    /**
     * Only sets the empty view and never removes it, since its one caller only shrinks the list.
     */
    private void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (mPagination.list.size() == 0) {
                mAdapter.setEmptyView(R.layout.common_empty);
            }
        }
    }
}
