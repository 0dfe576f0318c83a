/*
 * Shows a pull-to-refresh vertical list for the category type passed to newInstance, loaded page
 * by page (20 per page) from TVApi.getCategories. A refresh increments mRequestSeq, resets
 * mPagination and clears its list, then calls getData. Reaching the last visible item calls
 * getData again unless pagination is marked ended. Each successful page is wrapped into a single
 * TVItem and appended to mPagination.list, the list the adapter was built with, and then the
 * adapter is notified. When a request fails while the device is offline, an overlay is shown, and
 * its button refreshes once the connection is back.
 */
package com.synero.module.television.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.synero.module.framework.bean.MetaData;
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
import com.synero.module.television.bean.TVCategoryBean;
import com.synero.module.television.bean.TVItem;
import com.synero.module.television.viewholder.TVItemViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 直播回看
 * </pre>
 */
public class TVPlaybackFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PullToRefreshRecycleView pullToRefreshRecycleView;
    private LoadMoreRecycleAdapter<TVItem> moreRecycleAdapter;
    private List<TVCategoryBean> liveBeans = new ArrayList<>();
    /**
     * Holds the current page number, the end flag and the item list that is shared with the
     * adapter and with every response handler.
     */
    private Pagination<TVItem> mPagination = new Pagination<>();
    /**
     * Category type from the arguments, sent to the API as a string.
     */
    private int type;
    /**
     * Incremented on every refresh; each request captures its value so that late responses can be
     * recognised and dropped.
     */
    private int mRequestSeq;

    /**
     * Storing the type in the fragment arguments means Android restores it when the fragment is
     * recreated, so onCreate can read it back.
     */
    public static TVPlaybackFragment newInstance(int type) {
        TVPlaybackFragment f = new TVPlaybackFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initView looks up its views in the content view.
        setContentView(R.layout.television_fragment_layout);
        // With no arguments, type keeps its default of 0 and that value is requested.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        initView();
    }

    private void initView() {
        pullToRefreshRecycleView = getContentView().findViewById(R.id.rvData);
        // The pull-to-refresh wrapper hosts an inner RecyclerView; the layout manager and adapter
        // go on that inner view.
        recyclerView = pullToRefreshRecycleView.getRefreshableView();

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The adapter is given mPagination.list, which getData fills and clears;
        // notifyDataSetChanged is called after each change.
        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.television_gridview_item, TVItemViewHolder.class, mPagination.list);
        recyclerView.setAdapter(moreRecycleAdapter);

        pullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        pullToRefreshRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        // The first page is requested as soon as the view is built, so no pull gesture is needed
        // to show data.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();

        // Example: a request captured seq 3 and is still in flight, then the user pulls to refresh
        // and seq becomes 4; when the old response arrives, 3 != 4 and it is discarded.
        mRequestSeq++;
        // The pagination is reset and its list emptied before fetching, so the request uses the
        // reset page and stale rows are gone.
        mPagination.reset();
        mPagination.list.clear();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // The end flag is set by a response whose current_page reached page_count; after that,
        // scrolling to the bottom sends no more requests.
        if (!mPagination.end)
            getData();
    }

    private void getData() {
        // The sequence number is captured here rather than read in the callback, so the check
        // compares the value at send time with the value at reply time.
        final int requestSeq = mRequestSeq;
        // Type, page and size are sent as strings; the call runs on the io scheduler and results
        // are delivered on the main thread, where the views are touched.
        HttpFactory.INSTANCE.getService(TVApi.class)
                .getCategories(type + "", mPagination.page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<TVCategoryBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<TVCategoryBean> stringMetaData) {
                        // Responses to requests sent before the latest refresh are ignored.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        // A first-page response clears the list again, so a page-1 result replaces
                        // whatever it holds.
                        if (mPagination.page == 1) {
                            mPagination.list.clear();
                        }
                        // Example: current_page 3 with page_count 3 marks the end, so later
                        // load-more calls do nothing.
                        if (stringMetaData.get_meta().current_page >= stringMetaData.get_meta().page_count){
                            mPagination.end();
                        }
                        // All categories from one page become the liveBeans of a single TVItem
                        // row; a null or empty items list adds no row.
                        if (stringMetaData.items != null && stringMetaData.items.size() > 0) {
                            TVItem tvItem = new TVItem();
                            tvItem.liveBeans = stringMetaData.items;
                            mPagination.list.add(tvItem);
                        }
                        // The empty layout is chosen from the list size after this response is
                        // merged.
                        if (mPagination.list.size() <= 0){
                            moreRecycleAdapter.setEmptyView(R.layout.common_empty);
                        }else{
                            moreRecycleAdapter.removeEmptyView();
                        }
                        // The page advances after every successful response, even one that added
                        // no row.
                        mPagination.pageAdd();
                        moreRecycleAdapter.notifyDataSetChanged();
                        // Both completion calls are made because the same handler serves
                        // pull-to-refresh and load-more, and either indicator may be showing.
                        pullToRefreshRecycleView.onRefreshComplete();
                        pullToRefreshRecycleView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // On an error response the indicators are stopped and the empty view
                        // follows the current list, which this path never changes.
                        super.onHandleError(msg);
                        pullToRefreshRecycleView.onRefreshComplete();
                        pullToRefreshRecycleView.onLoadingMoreComplete();
                        if (mPagination.list.size() <= 0){
                            moreRecycleAdapter.setEmptyView(R.layout.common_empty);
                        }else{
                            moreRecycleAdapter.removeEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport failures also check connectivity and show the offline overlay
                        // only when there is no network.
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Shows the overlay only when offline. Its button checks the connection again: if still
     * offline the overlay stays, otherwise it refreshes from page one and hides the overlay. The
     * click listener is set again on each call.
     */
    private void showNoInternetNotice(){
        if (!NetworkUtils.isConnected()) {
            final RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);
            Button reConnectButton = getContentView().findViewById(R.id.reConnectButton);
            reConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isConnected()) {
                        rlNotInternet.setVisibility(View.VISIBLE);
                    } else {
                        viewRefresh();
                        rlNotInternet.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
