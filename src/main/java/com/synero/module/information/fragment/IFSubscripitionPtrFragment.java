/*
 * Shows a paged, pull-to-refresh list of subscription news fetched from
 * InformationApi.getHPSubscribeList, asking for 20 items per request. The single mPagination is
 * shared by the adapter, which was built on its list, and by the request callback, which fills
 * that list and advances its page. viewRefresh resets it and requests its current page, and
 * viewLoadMore requests the next page unless the end flag is set. The page-1 response starts the
 * list with a type-94 header row holding the city subscription items, followed by type-1 news
 * rows, while later pages only append news rows. A "USER_LOGIN_STATUS_CHANGED" broadcast also
 * triggers a refresh; the receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.synero.module.information.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.IFSubscriptionHPMetaBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 订阅列表
 */
public class IFSubscripitionPtrFragment extends BaseFragment {
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;
    private IFRecycleAdapter mAdapter;
    /**
     * Its list is the same list the adapter was built with, so changing it and then calling
     * notifyDataSetChanged updates the view without handing the adapter a new list.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();

    /**
     * The bundle is empty, so every instance starts out the same.
     */
    public static IFSubscripitionPtrFragment newInstance() {
        IFSubscripitionPtrFragment f = new IFSubscripitionPtrFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        setContentView(R.layout.if_recycleview_fragment);

        gotoRegisterReceiver();
    }

    //注册Receiver
    public void gotoRegisterReceiver() {
        // The receiver is registered as not exported, so only broadcasts sent from inside the app
        // reach it; if the fragment has no activity yet, nothing is registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("USER_LOGIN_STATUS_CHANGED");
        if (getActivity() != null) {
            ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in gotoRegisterReceiver against the same activity.
        if (mReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the first request's callback uses mAdapter and
        // ptr_View.
        initView();
        viewRefresh();
    }


    private void initView() {
        ptr_View = (PullToRefreshRecycleView) getContentView().findViewById(R.id.refreshRecycleView);
        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter reads rows directly from the pagination list, so rows must only be changed
        // through mPagination followed by a notify.
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, final NewsAndCardBean newsAndCardBean, final int position) {
                // Header rows of type 94 are built without a newsBean, so clicks on them do
                // nothing. For a news row, the click is routed and then always logged as event
                // "41400"/"111", with the position, id, title and dispatch encoded as JSON in the
                // detail parameter. This happens even when no broadcast was sent.
                if (newsAndCardBean == null || newsAndCardBean.newsBean == null) {
                    return;
                }
                //跳转
                String dispatch = newsAndCardBean.newsBean.dispatch;
                Uri uri = Uri.parse(dispatch);
                String scheme = uri.getScheme();
                String host = uri.getAuthority();
                if ("native".equals(scheme)) {
                    if ("news".equals(host)) {
                        String act = Uri.parse(dispatch).getQueryParameter("act");
                        if ("index".equals(act)) {
                            String channel = Uri.parse(dispatch).getQueryParameter("channel");
                            // With act=index but an empty or missing channel, nothing is sent and
                            // nothing is dispatched.
                            if (!TextUtils.isEmpty(channel)) {
                                Intent intent = new Intent();
                                // The action name ends with the tag from IFBroadcastTagUtil, so a
                                // receiver must listen for exactly that combined string.
                                intent.setAction("ACTION_CHANGE_CHANNEL" + IFBroadcastTagUtil.getInstance().getFromTag());//发送广播
                                intent.putExtra("channel", channel);
                                getActivity().sendBroadcast(intent);
                            }
                        } else {
                            Dispatcher.dispatch(dispatch, getContext());
                        }

                    } else {
                        Dispatcher.dispatch(dispatch, getContext());
                    }
                } else {
                    Dispatcher.dispatch(dispatch, getContext());
                }

                //点击log上报
                Dispatcher.dispatch("native://nativestat/?act=eventlog"
                        + "&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                        "41400",
                        "111",
                        position + "",
                        newsAndCardBean.newsBean.id + "",
                        newsAndCardBean.newsBean.title + "",
                        newsAndCardBean.newsBean.dispatch + ""))));
            }
        });//点击事件

        mRecyclerView.setAdapter(mAdapter);

        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });

        // Reaching the last visible item asks for more; viewLoadMore itself checks the end flag,
        // so repeated triggers after the last page send no requests.
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }


    @Override
    protected void initVerticalRecycleView(RecyclerView recycleView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setBackgroundColor(Color.WHITE);
        //添加分割线
        if (Constant.Style_Information_Flow == 3) {
            // Only the style value 3 takes the 20 argument and the f5 gray; any other value falls
            // to the 1 and ee gray branch.
            recycleView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 20, ContextCompat.getColor(getContext(), R.color.StandardGray_f5)));
        } else {
            recycleView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        }
    }

    /**
     * The page number is sent as a string with a fixed page size of "20". The request runs on the
     * io scheduler and the result arrives on the main thread, so the callbacks can touch views.
     * The page argument is captured so the callback can tell a first-page rebuild from an append.
     */
    private void getDataList(final int page) {
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getHPSubscribeList(page + "", "20")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<IFSubscriptionHPMetaBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(IFSubscriptionHPMetaBean bean) {
                        // For example, a response with current_page 3 and page_count 3 marks the
                        // end, after which viewLoadMore does nothing until a refresh resets the
                        // pagination.
                        if (bean.get_meta().current_page >= bean.get_meta().page_count) {
                            mPagination.end();
                        }

                        // A page-1 response clears the old rows and always puts a type-94 header
                        // row first. When the city items are null or empty, that row gets an empty
                        // list, so the header sits at index 0 either way.
                        if (page == 1) {
                            mPagination.clear();

                            if (bean.getCity_subscribe_items() != null && bean.getCity_subscribe_items().size() > 0) {
                                NewsAndCardBean ad = new NewsAndCardBean();
                                ad.newsOrcardOrAdType = 94;
                                ad.homeSubscriptionBeanList = bean.getCity_subscribe_items();
                                mPagination.add(ad);
                            } else {
                                NewsAndCardBean ad = new NewsAndCardBean();
                                ad.newsOrcardOrAdType = 94;
                                ad.homeSubscriptionBeanList = new ArrayList<>();
                                mPagination.add(ad);
                            }
                        }

                        // A null items list adds no rows but still completes the rest of the
                        // update.
                        if (bean.getItems() != null) {
                            for (int i = 0; i < bean.getItems().size(); i++) {
                                NewsAndCardBean ad = new NewsAndCardBean();
                                ad.newsOrcardOrAdType = 1;
                                ad.newsBean = bean.getItems().get(i);
                                mPagination.add(ad);
                            }
                        }

                        // A size of 1 or less means at most the header row is present. For
                        // example, page 1 with zero news items gives a size of 1, so the empty
                        // layout is shown.
                        if (mPagination.list.size() <= 1) {
                            mAdapter.setEmptyView(R.layout.if_subscription_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }

                        mAdapter.notifyDataSetChanged();
                        // The page only advances after a successful response, so after a failure
                        // the next load-more asks for the same page again.
                        mPagination.pageAdd();

                        // Both indicators are finished because this one callback serves both
                        // pull-to-refresh and load-more.
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                        // Here only a completely empty list shows the empty layout; a list holding
                        // just the header row removes it.
                        if (mPagination.list.size() <= 0) {
                            mAdapter.setEmptyView(R.layout.if_subscription_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The notice appears only when the device reports no connection, so other
                        // request failures show nothing extra.
                        showNoInternetNotice();
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //接收器
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("USER_LOGIN_STATUS_CHANGED".equals(action)) {
                //登录状态变化后刷新
                viewRefresh();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 请求刷新
     */
    @Override
    public void viewRefresh() {
        // Old rows stay visible until the response arrives, because they are cleared in the
        // success callback only when the page is 1.
        mPagination.reset();
        getDataList(mPagination.page);
    }

    /**
     * 请求加载更多
     */
    @Override
    public void viewLoadMore() {
        // Once the end flag is set, load-more triggers are ignored until viewRefresh resets the
        // pagination.
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 无网络提示
     */
    private void showNoInternetNotice() {
        // The retry button refreshes and hides the notice only if the connection is back;
        // otherwise the notice stays visible. The click listener is replaced each time this runs.
        if (!NetworkUtils.isConnected()) {
            final RelativeLayout rlNotInternet = (RelativeLayout) getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);
            Button reConnectButton = (Button) getContentView().findViewById(R.id.reConnectButton);
            reConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isConnected()) {
                        viewRefresh();
                        rlNotInternet.setVisibility(View.GONE);
                    } else {
                        rlNotInternet.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
