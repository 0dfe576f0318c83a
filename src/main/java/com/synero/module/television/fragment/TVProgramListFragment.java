/*
 * Shows a pull-to-refresh list of programs for one channel id, loaded 20 per page from
 * TVApi.getProgramList using the same paging and request-sequence scheme as the playback list.
 * Unlike that list, each returned ProgramBean becomes its own row. Tapping a row dispatches a
 * native detail URI built from the program id and the fixed tpe value. An optional title from the
 * arguments is shown through setTitleView. When a request fails while offline, an overlay with a
 * retry button appears.
 */
package com.synero.module.television.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.television.R;
import com.synero.module.television.api.TVApi;
import com.synero.module.television.bean.ProgramBean;
import com.synero.module.television.viewholder.ProgramItemViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     desc  : 节目列表
 * </pre>
 */
public class TVProgramListFragment extends BaseFragment {

    private PullToRefreshRecycleView rvProgramData;
    /**
     * Page counter, end flag and the program list that backs the adapter.
     */
    private Pagination<ProgramBean> mPagination = new Pagination<>();
    /**
     * Channel id from the arguments, passed to getProgramList as is.
     */
    private String id_2;
    private RecyclerView mRecyclerView;
    /**
     * Fixed value appended to every detail URI this list dispatches.
     */
    private String tpe = "2";
    private LoadMoreRecycleAdapter<ProgramBean> moreRecycleAdapter;
    private String title;
    /**
     * Incremented on each refresh; responses carrying an older captured value are dropped.
     */
    private int mRequestSeq;

    /**
     * With this variant no title is stored, so onCreate skips setTitleView.
     */
    public static TVProgramListFragment newInstance(String channel_id) {
        TVProgramListFragment f = new TVProgramListFragment();
        Bundle args = new Bundle();
        args.putString("id", channel_id);
        f.setArguments(args);
        return f;
    }

    public static TVProgramListFragment newInstance(String channel_id,String channel_title) {
        TVProgramListFragment f = new TVProgramListFragment();
        Bundle args = new Bundle();
        args.putString("id", channel_id);
        args.putString("title", channel_title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.program_list_activity);
        // Both newInstance variants put the id in the arguments; the title key is present only in
        // the two-argument one.
        id_2 = getArguments().getString("id");
        title = getArguments().getString("title");
        // A null or empty title leaves the title view untouched.
        if (!TextUtils.isEmpty(title)){
            setTitleView(title);
        }
        initView();
    }

    private void initView() {
        rvProgramData = getContentView().findViewById(R.id.rvProgramData);
        mRecyclerView = rvProgramData.getRefreshableView();
        // The inner RecyclerView is given a vertical layout by the base class helper before the
        // adapter is attached.
        initVerticalRecycleView(mRecyclerView);
        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.program_list_item, ProgramItemViewHolder.class, mPagination.list);
        moreRecycleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ProgramBean>() {
            @Override
            public void onItemClick(EfficientAdapter<ProgramBean> adapter, View view, ProgramBean item, int position) {
                if (!Util.isFastDoubleClick()){
                    Dispatcher.dispatch("native://TV?act=detail&id="+item.getId()+"&tpe="+tpe,getContext());
                }
            }
        });
        mRecyclerView.setAdapter(moreRecycleAdapter);

        rvProgramData.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        rvProgramData.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        // The first page is loaded as soon as the view is ready.
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();

        // Bumping the sequence before resetting makes any in-flight response stale, so it cannot
        // add rows to the freshly cleared list.
        mRequestSeq++;
        mPagination.reset();
        mPagination.list.clear();
        getData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once a response marks the last page, further scrolling to the bottom sends no request.
        if (!mPagination.end)
            getData();
    }

    private void getData() {
        // Captured at send time and compared in the success callback against the field's value at
        // that moment.
        final int requestSeq = mRequestSeq;
        // Channel id, page and size 20 go to the API as strings; the work runs on the io scheduler
        // and the callbacks on the main thread.
        HttpFactory.INSTANCE.getService(TVApi.class)
                .getProgramList(id_2, mPagination.page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ProgramBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<ProgramBean> tvBannerBeanMetaData) {
                        // Responses to requests sent before the latest refresh are ignored.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        // A first-page response clears the pagination before its items are added,
                        // so page 1 always replaces the earlier contents.
                        if (mPagination.page == 1){
                            mPagination.clear();
                        }
                        // Example: current_page 5 with page_count 5 sets the end flag, and
                        // viewLoadMore stops fetching.
                        if (tvBannerBeanMetaData.get_meta().current_page >= tvBannerBeanMetaData.get_meta().page_count){
                            mPagination.end();
                        }
                        // Programs are appended one row per item.
                        if (tvBannerBeanMetaData.items.size() > 0){
                            mPagination.addAll(tvBannerBeanMetaData.items);
                        }
                        // The page advances before the empty-view check; that check only reads the
                        // list size.
                        mPagination.pageAdd();
                        if (mPagination.list.size() <= 0){
                            moreRecycleAdapter.setEmptyView(R.layout.common_empty);
                        }else{
                            moreRecycleAdapter.removeEmptyView();
                        }
                        // The adapter is notified after the list and empty view are settled, and
                        // then both pull indicators are stopped.
                        moreRecycleAdapter.notifyDataSetChanged();
                        rvProgramData.onLoadingMoreComplete();
                        rvProgramData.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request stops both indicators, keeps any rows already loaded,
                        // and shows the empty layout only when the list is empty.
                        super.onError(e);
                        rvProgramData.onLoadingMoreComplete();
                        rvProgramData.onRefreshComplete();
                        if (mPagination.list.size() <= 0){
                            moreRecycleAdapter.setEmptyView(R.layout.common_empty);
                        }else{
                            moreRecycleAdapter.removeEmptyView();
                        }
                        // The overlay appears only if the device is actually offline at this
                        // point.
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Shows the offline overlay only when there is no connection. Its button refreshes from page
     * one and hides the overlay once the connection is back, and leaves the overlay shown
     * otherwise.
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
