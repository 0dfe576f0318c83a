/*
 * Shows a pull-to-refresh list of video threads for a fixed topic id, fetched twenty per page
 * through a Retrofit service on RxJava schedulers. mPagination holds the list the adapter was
 * built on, so each response adds wrapped items to that list and then notifies the adapter. A
 * refresh resets the pagination and requests again, while reaching the last row requests the next
 * page until the pagination is marked ended. Tapping a video row dispatches a detail route, and
 * video playback is released on pause and on view teardown. A failed request may reveal a
 * no-network banner with a retry button.
 */
package com.synero.module.shortvideo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.NetworkUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.adapter.SVHomeRecycleAdapter;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.http.ShortVideoApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SVHomeVideoFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView recyclerView;
    private SVHomeRecycleAdapter mAdapter;

    private ImageView iv_push;

    private boolean showBack = true;
    private boolean showTitle = true;
    private String title = "";

    /**
     * Sets an empty Bundle, so onCreate still takes the arguments branch and applies the defaults:
     * title shown, back button visible, default title text.
     */
    public static SVHomeVideoFragment newInstance() {
        SVHomeVideoFragment fragment = new SVHomeVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static SVHomeVideoFragment newInstance(boolean showTitle, String title, boolean showBack) {
        SVHomeVideoFragment fragment = new SVHomeVideoFragment();

        Bundle b = new Bundle();
        b.putBoolean("showTitle", showTitle);
        b.putString("title", title);
        b.putBoolean("showBack", showBack);
        fragment.setArguments(b);
        return fragment;
    }


    private Pagination<SVHomeTypeBean> mPagination = new Pagination<SVHomeTypeBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_home_video_fragment);
        // Arguments are read before initView. The title view is set only when showTitle is true,
        // and an empty or missing title falls back to the built-in text.
        if (getArguments() != null) {
            showTitle = getArguments().getBoolean("showTitle", true);
            showBack = getArguments().getBoolean("showBack", true);
            if(!TextUtils.isEmpty(getArguments().getString("title")))
                title = getArguments().getString("title");
            else
                title = "拍客";
            if (showTitle) setTitleView(title).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after initView in onCreate has created the adapter and refresh
        // view that the response handler uses.
        viewRefresh();
    }

    private void initView() {
        iv_push = (ImageView)getContentView().findViewById(R.id.iv_push);
        iv_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dispatcher.dispatch("native://42600/?act=push", getActivity());
            }
        });
        ptr_view = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        recyclerView = ptr_view.getRefreshableView();

        ptr_view.setPullToRefreshEnabled(true);
        initVerticalRecycleView(recyclerView);
        mAdapter = new SVHomeRecycleAdapter(mPagination.list);
        recyclerView.setAdapter(mAdapter);

        this.ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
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
            public void onItemClick(EfficientAdapter<SVHomeTypeBean> adapter, View view, SVHomeTypeBean s, int position) {
                if(Util.isFastDoubleClick()) return;
                // Home video rows must carry a non-null stBean for the id.
                if(s.getShow_type() == SVHomeRecycleAdapter.VIEW_TYPE_Home_video){//点击视频进入详情
                    Dispatcher.dispatch("native://42600/?act=detail&id="+s.getStBean().getId(), getContext());
                }
            }
        });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Reset runs before mPagination.page is read, so a refresh requests the pagination's
        // starting page rather than the next one.
        mPagination.reset();
        getThreadHttpData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once a response has marked the pagination ended, reaching the last row sends no further
        // request.
        if (!mPagination.end) {
            getThreadHttpData(mPagination.page);
        }
    }

    private String topic_id = "0";
    /**
     * page is captured as a final value, so the handler checks the page that was requested, not
     * mPagination.page, which may have moved by the time the response arrives.
     */
    private void getThreadHttpData(final int page) {
        // The request runs on the io scheduler, and results arrive on the main thread because the
        // handlers update the adapter and refresh view.
        HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                .getThreadsByTopicId("" + topic_id,"" + page,"20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<SVHomeThreadsBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<SVHomeThreadsBean> meta) {
                        // A first-page response replaces the list; any other page appends to it.
                        if (page == 1) mPagination.list.clear();
                        // Marks the end when the server's current page has reached its page count.
                        // For example, current_page 3 of page_count 3 stops viewLoadMore from
                        // requesting another page.
                        if (meta.get_meta().current_page >= meta.get_meta().page_count) mPagination.end();
                        // A null item list adds nothing but still runs the empty-view check and
                        // the page advance below.
                        if(meta.getItems()!=null) {
                            for(int i = 0;i<meta.getItems().size();i++){
                                SVHomeTypeBean svHomeTypeBean = new SVHomeTypeBean();
                                // Every fetched thread is tagged as a home video row, and that is
                                // the only type the item click handler dispatches.
                                svHomeTypeBean.setShow_type(SVHomeRecycleAdapter.VIEW_TYPE_Home_video);
                                svHomeTypeBean.setStBean(meta.getItems().get(i));
                                mPagination.add(svHomeTypeBean);
                            }

                        }
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page counter advances after each successful response, including one
                        // that marked the end.
                        mPagination.pageAdd();
                        // Both completion calls run because either a pull-to-refresh or a
                        // load-more could have started this request.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // On error the list is left as it was; the empty view is shown only if
                        // nothing was loaded before.
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After the base handling, it checks connectivity and may show the offline
                        // banner.
                        super.onError(throwable);
                        showNoInternetNotice();
                    }
                });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases any playing video when the fragment leaves the foreground;
        // onDestroyView repeats this once its views are gone.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Jzvd.releaseAllVideos();
    }

    private void showNoInternetNotice(){
        // The banner appears only when the device reports no connection; other request failures
        // leave it hidden.
        if(!NetworkUtils.isConnected()){
            final RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);
            Button reConnectButton = getContentView().findViewById(R.id.reConnectButton);
            // The listener is set again on each failed request, replacing the previous one on the
            // same button.
            reConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry refreshes and hides the banner only when connected; otherwise the
                    // banner stays up and nothing is requested.
                    if(NetworkUtils.isConnected()){
                        viewRefresh();
                        rlNotInternet.setVisibility(View.GONE);
                    }else {
                        rlNotInternet.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
