/*
 * Lists the user's own on-demand comments of one tpe with pull-to-refresh and load-more, and opens
 * the commented video's detail on tap. viewRefresh and viewLoadMore both call getCommentList. Its
 * success handler clears the list on page 1, marks the last page, appends items, toggles the empty
 * view and advances the page. The first load starts in onCreate right after initView, and items
 * are appended as returned, with no conversion.
 */
package com.synero.module.television.fragment;

import android.os.Bundle;
import android.view.View;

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
import com.synero.module.television.R;
import com.synero.module.television.api.TVApi;
import com.synero.module.television.bean.TVCommentMyBean;
import com.synero.module.television.viewholder.TVCommentMyViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TVCommentMyFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private Pagination<TVCommentMyBean> mPagination = new Pagination<>();
    private LoadMoreRecycleAdapter<TVCommentMyBean> mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Sent as tpe with the comment request and appended to detail links; empty without arguments.
     */
    private String type = "";

    public static TVCommentMyFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString("type", type);
        TVCommentMyFragment fragment = new TVCommentMyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_comment_fragment);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        initView();
        // Must follow initView, because the request handlers use mAdapter and ptr_view, which
        // initView assigns.
        viewRefresh();
    }

    private void initView() {
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // TVCommentMyViewHolder shows the rows straight from mPagination.list.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.tv_comment_my_item, TVCommentMyViewHolder.class, mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<TVCommentMyBean>() {
            @Override
            public void onItemClick(EfficientAdapter<TVCommentMyBean> adapter, View view, TVCommentMyBean object, int position) {
                if (object != null) {
                    Dispatcher.dispatch("native://TV?act=detail&id=" + object.getObj_id() + "&tpe=" + type, getContext());
                }
            }
        });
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
    }

    private void getCommentList(final int page) {
        // The page argument only decides whether to clear; the query reads mPagination.page, which
        // the callers pass in.
        HttpFactory.INSTANCE.getService(TVApi.class).getMyCommentData(type + "", mPagination.page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<TVCommentMyBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<TVCommentMyBean> data) {
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // Checks _meta for null first; a reply without paging data never marks the
                        // end, so load-more keeps requesting.
                        if (data.get_meta() != null && data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            // Adds items in server order; a null item list adds nothing but still
                            // advances the page below.
                            mPagination.addAll(data.getItems());
                        }
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advances only on success, so after an error the same page is requested
                        // again.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // Stops both spinners so the user can retry, and shows common_empty only
                        // if nothing is loaded yet.
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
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
        ptr_view.setVisibility(View.VISIBLE);
        mPagination.reset();
        getCommentList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Does nothing once a reply has marked the last page.
        if (!mPagination.end) {
            getCommentList(mPagination.page);
        }
    }
}
