/*
 * A news feed screen that keeps one list, shared with the adapter, whose index 0 is a header row
 * holding banner ads, top-app ads and messages. A refresh zips three requests (ads, app modules
 * and the first news page) and merges them into that list on the main thread. Scrolling to the end
 * requests the next news page. A separate message request fills the header. Broadcasts can trigger
 * a refresh for a new city or load more messages, and the generation counter makes load-more
 * replies that started before a refresh get ignored.
 */
package com.synero.module.information.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.NetworkUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.constant.InformationConstant;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.AppInfoBean;
import com.synero.module.information.model.AppInfoPageBean;
import com.synero.module.information.model.AppItemBean;
import com.synero.module.information.model.CardBean;
import com.synero.module.information.model.MessageItemBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every handler reads mPagination.list.get(0) as the header, so all removal loops stop at index 1
 * and the header row is never dropped.
 */
public class IFNewsFlowFragment extends BaseFragment {
    /**
     * Pull-to-refresh wrapper; each request path ends its refresh and load-more spinners through
     * it.
     */
    private PullToRefreshRecycleView ptr_View;
    private RecyclerView mRecyclerView;
    /**
     * Its list is given to the adapter in initView; the code mutates it in place and then notifies
     * the adapter. Index 0 is the type 4 header created in onCreate.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination<>();
    private IFRecycleAdapter mAdapter;
    /**
     * Assigned only in onPause from the first attached child, so it stays null until the first
     * pause.
     */
    private AutoScrollViewPager viewPager;
    private BaseWiseActivity mActivity;
    /**
     * 1-based page of the message list; viewRefresh sets it to 1 and each successful message load
     * increments it.
     */
    private int messagePage = 1;
    /**
     * Empty (or null from a broadcast) means requests go without city parameters; otherwise the
     * same value is sent as both client id and city id.
     */
    private String city_client_id="";
    /**
     * Holds only the zipped refresh subscription, so onDestroy can cancel it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Blocks a second load-more while one is in flight; cleared on success or on a failure of the
     * current generation.
     */
    private boolean mLoadingMore = false;
    /**
     * Bumped by every refresh. A load-more captures it, so a reply from generation 3 arriving
     * after a refresh moved it to 4 is discarded.
     */
    private int mLoadGeneration = 0;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast replaces the city id before refreshing, so all three refresh
            // requests use the new city.
            if ("action_refresh_all".equals(intent.getAction())) {
                city_client_id = intent.getStringExtra("city_id");
                viewRefresh();
            }
            // Requests the next message page; messagePage advances only after a successful reply.
            if ("Action_Load_More_Message".equals(intent.getAction())) {
                getMessageAll();
            }
        }
    };

    public static IFNewsFlowFragment newInstance() {
        // The arguments bundle is empty; nothing is read from it.
        IFNewsFlowFragment fragment = new IFNewsFlowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseWiseActivity or this cast throws; the activity is later used to
        // register and unregister the receiver.
        mActivity = (BaseWiseActivity) getActivity();
        getArguments();
        city_client_id = PreferenceUtil.getString(getContext(),"cityId");
        setContentView(R.layout.if_news_flow_fragment);
        // The header row must exist before initView builds the adapter and before any request
        // handler reads index 0.
        mPagination.list.clear();
        NewsAndCardBean info = new NewsAndCardBean();
        info.newsOrcardOrAdType = 4;
        mPagination.list.add(info);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        viewRefresh();
        gotoRegisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
        // Auto-scroll restarts only for a pager cached in an earlier pause that has more than one
        // page.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
            viewPager.startAutoScroll();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
        if (mRecyclerView != null) {
            // Child 0 is the first attached row, not necessarily position 0. When the header is
            // scrolled off, the lookup fails and viewPager is reset to null.
            View view = mRecyclerView.getChildAt(0);
            if (view != null) {
                viewPager = (AutoScrollViewPager) view.findViewById(R.id.ato_vpg);
                if (viewPager != null) {
                    viewPager.stopAutoScroll();
                }
            }
        }
    }

    /**
     * Builds the adapter over the shared list and wires item clicks, pull-to-refresh and
     * end-of-list load-more.
     */
    private void initView() {
        ptr_View = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_View);
        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int position) {
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // Header, module and card rows carry no newsBean, so only news rows react to
                // clicks.
                if (item == null || item.newsBean == null) {
                    return;
                }
                // A stat event with the row position, id, title and target is sent as a
                // URL-encoded JSON dispatch before the item's own dispatch target is opened.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(
                        new NativeStatEventLogBean("21000", "113",
                                position + "", item.newsBean.id + "", item.newsBean.title + "", item.newsBean.dispatch + ""))));
                Dispatcher.dispatch(item.newsBean.dispatch, getContext());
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

    @Override
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);
        //list 分割线
        if (Constant.Style_Information_Flow == 3) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 12, ContextCompat.getColor(getContext(), R.color.StandardGray_f5)));
        } else {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        }

    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        mLoadGeneration++;
        mLoadingMore = false;
        mRecyclerView.scrollToPosition(0);
        showDialog();
        getMegraData(mPagination.page);
        messagePage=1;
        mPagination.list.get(0).canMessageAddMore = false;
        getMessageAll();
    }

    /**
     * Only viewRefresh calls this. Each source observes on the main thread, so zip calls apply on
     * the main thread, where mutating the adapter's list is allowed.
     */
    private void getMegraData(int page) {
        // Yields "1001,1005": the first call returns "1001", and the second appends ",1005".
        String batchs = "";
        batchs = addAdBatchs(batchs, "1001");
        batchs = addAdBatchs(batchs, "1005");
        Observable<DataResult<MetaData<AdCollection>>> observable_advert = null;
        // With a city, the ad request sends a map with the batch plus the city id under two keys;
        // otherwise it sends the batch alone.
        if (TextUtils.isEmpty(city_client_id)) {
            observable_advert = HttpFactory.INSTANCE.getService(AdApi.class)
                    .getAdsData(batchs);
        } else {
            Map<String, String> map_adver = new HashMap<>();
            map_adver.put("batch", batchs);
            map_adver.put("client_id", city_client_id);
            map_adver.put("city_id", city_client_id);
            observable_advert = HttpFactory.INSTANCE.getService(AdApi.class)
                    .getAdsData(map_adver);
        }
        Observable<DataResult<AppInfoBean>> observable_appInfo = null;
        if (TextUtils.isEmpty(city_client_id)) {
            observable_appInfo = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getAppInfoData("10");
        } else {
            observable_appInfo = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getAppInfoData("10", "" + city_client_id, "" + city_client_id);
        }
        Observable<DataResult<MetaData<NewsInfoBean>>> observable_newsList = null;
        if (TextUtils.isEmpty(city_client_id)) {
            // Requests 20 items for mPagination.page, which equals the page argument at the only
            // call site.
            observable_newsList = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsFlowData("" + Constant.Style_Information_Flow, "" + mPagination.page, "" + 20);
        } else {
            observable_newsList = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsFlowData("" + Constant.Style_Information_Flow, "" + mPagination.page, "" + 20, "" + city_client_id, "" + city_client_id);
        }

        // zip emits only after all three sources reply; if any one fails, onError runs and nothing
        // is merged.
        Observable.zip(observable_advert.observeOn(AndroidSchedulers.mainThread()), observable_appInfo.observeOn(AndroidSchedulers.mainThread())
                , observable_newsList.observeOn(AndroidSchedulers.mainThread()), new Function3<DataResult<MetaData<AdCollection>>,
                        DataResult<AppInfoBean>,
                        DataResult<MetaData<NewsInfoBean>>,
                        List<NewsAndCardBean>>() {

                    @Override
                    public List<NewsAndCardBean> apply(DataResult<MetaData<AdCollection>> adResult, DataResult<AppInfoBean> appInfoResult, DataResult<MetaData<NewsInfoBean>> informationsResult) {
                        // A non-zero ad code leaves the previous header ads untouched. On success
                        // both ads are cleared, then set by position; if two items share a
                        // position, the later one wins.
                        if (adResult.getCode() == 0) {
                            if (adResult.getData() != null && adResult.getData().getItems() != null) {
                                mPagination.list.get(0).ads = null;
                                mPagination.list.get(0).adsTopApp = null;
                                for (int m = 0; m < adResult.getData().getItems().size(); m++) {
                                    AdCollection bean = adResult.getData().getItems().get(m);
                                    if (bean.position == 1001) {
                                        mPagination.list.get(0).ads = bean;
                                    }
                                    if (bean.position == 1005) {
                                        mPagination.list.get(0).adsTopApp = bean;
                                    }
                                }
                            } else {
                                mPagination.list.get(0).ads = null;
                                mPagination.list.get(0).adsTopApp = null;
                            }
                        }
                        if (appInfoResult.getCode() == 0 && appInfoResult.getData() != null) {
                            // A show_style of 1 yields a flat module row (type 95); any other
                            // value yields a paged row (type 96).
                            if (appInfoResult.getData().getShow_style() != 1) {
                                if (appInfoResult.getData().getItems() != null && appInfoResult.getData().getItems().size() > 0) {
                                    List<AppInfoPageBean> appPage = new ArrayList<>();
                                    appPage.clear();
                                    AppInfoPageBean one = null;
                                    // split the apps into pages of ten
                                    for (int m = 0; m < appInfoResult.getData().getItems().size(); m++) {
                                        AppItemBean bean = appInfoResult.getData().getItems().get(m);
                                        // A new page starts every ten apps, e.g. 23 apps give
                                        // pages of 10, 10 and 3. m starts at 0, so one is set
                                        // before its first use.
                                        if (m % 10 == 0) {
                                            one = new AppInfoPageBean();
                                            one.list = new ArrayList<>();
                                            appPage.add(one);
                                        }
                                        one.list.add(bean);
                                    }
                                    NewsAndCardBean info = new NewsAndCardBean();
                                    info.newsOrcardOrAdType = 96;
                                    if (mPagination.list.get(0).modulesPage != null) {
                                        info.modulesPage.clear();
                                        info.modulesPage.addAll(appPage);
                                    } else {
                                        info.modulesPage = appPage;
                                    }
                                    // The header guarantees size is at least 1, so the module row
                                    // always lands at index 1, right after the header.
                                    mPagination.list.add(Math.min(1, mPagination.list.size()), info);
                                }
                            } else {
                                if (appInfoResult.getData().getItems() != null && appInfoResult.getData().getItems().size() > 0) {
                                    NewsAndCardBean info = new NewsAndCardBean();
                                    info.newsOrcardOrAdType = 95;
                                    info.modules = appInfoResult.getData().getItems();
                                    mPagination.list.add(Math.min(1, mPagination.list.size()), info);
                                }
                            }
                        }
                        if (informationsResult.getCode() == 0 && informationsResult.getData() != null) {
                            MetaData<NewsInfoBean> mListData = informationsResult.getData();
                            if (page == 1) {
                                // On the first page, everything after the header is dropped. Index
                                // 1 is kept only when it is the module row just inserted above.
                                if (mPagination.list.size() < 2 || mPagination.list.get(1).newsOrcardOrAdType != 95
                                        && mPagination.list.get(1).newsOrcardOrAdType != 96) {
                                    // Removing from the end backwards keeps the remaining indices
                                    // valid while shrinking the list.
                                    for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                        mPagination.list.remove(i);
                                    }
                                } else {
                                    for (int i = mPagination.list.size() - 1; i >= 2; i--) {
                                        mPagination.list.remove(i);
                                    }
                                }
                            }
                            if (mListData.get_meta() != null) {
                                // With meta reporting page 3 of 3, the pagination is marked ended
                                // and viewLoadMore stops requesting.
                                if (mListData.get_meta().current_page >= mListData.get_meta().page_count) {
                                    mPagination.end();
                                }
                            }
                            if (mListData.getItems() != null) {
                                for (int i = 0; i < mListData.getItems().size(); i++) {
                                    // An empty card_fixed means a plain news row (type 1);
                                    // anything else is copied field by field into a card row (type
                                    // 2).
                                    if (TextUtils.isEmpty(mListData.getItems().get(i).card_fixed)) {
                                        NewsAndCardBean item = new NewsAndCardBean();
                                        item.newsOrcardOrAdType = 1;
                                        item.newsBean = mListData.getItems().get(i);
                                        mPagination.add(item);
                                    } else {
                                        NewsAndCardBean item = new NewsAndCardBean();
                                        item.newsOrcardOrAdType = 2;
                                        CardBean card = new CardBean();
                                        card.setTitle(mListData.getItems().get(i).card_title);
                                        card.setSub_style(mListData.getItems().get(i).card_sub_style);
                                        card.setSub_type(mListData.getItems().get(i).card_sub_type);
                                        card.setTag(mListData.getItems().get(i).card_tag);
                                        card.setUrl(mListData.getItems().get(i).card_url);
                                        card.setType(mListData.getItems().get(i).card_type);
                                        card.setItems(mListData.getItems().get(i).items);
                                        item.cardBean = card;
                                        mPagination.add(item);
                                    }
                                }
                            }
                            // The page advances only when the news result succeeded, so a failed
                            // page is requested again.
                            mPagination.pageAdd();
                        }
                        // Returns the same shared list that the adapter shows; onNext only needs
                        // to notify.
                        return mPagination.list;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<NewsAndCardBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(List<NewsAndCardBean> newsAndCardBeanList) {
                        // Closes the refresh dialog and both spinners after redrawing the whole
                        // list.
                        dismissDialog();
                        LogUtils.i(TAG, "onNext: " + newsAndCardBeanList);
                        mAdapter.notifyDataSetChanged();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        // The exception text is lowercased and matched. IO, "failed to" and
                        // unresolved-host errors get no toast; any other error shows its message.
                        if (e.toString().toLowerCase().contains(("java.io.IOException").toLowerCase())) {

                        } else if (e.toString().toLowerCase().contains(("Failed to").toLowerCase())) {

                        } else if (e.toString().toLowerCase().contains(("Unable to resolve host").toLowerCase())) {

                        } else {
                            showToast(e.getMessage());
                        }
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();

                        // Shows the offline panel only when the device reports no connection.
                        showNoInternetNotice();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }
                });


    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end && !mLoadingMore) {
            mLoadingMore = true;
            getNewsFlowList(mPagination.page);
        }
    }

    private void getNewsFlowList(int page) {
        // Captured so callbacks can tell whether a refresh happened after this request started.
        final int generation = mLoadGeneration;
        Observable<DataResult<MetaData<NewsInfoBean>>> observable = null;
        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsFlowData("" + Constant.Style_Information_Flow, "" + mPagination.page, "" + 20);
        } else {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsFlowData("" + Constant.Style_Information_Flow, "" + mPagination.page, "" + 20, "" + city_client_id, "" + city_client_id);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> mNewsInfoListBean) {
                        // A stale reply must not touch the list, since a refresh has already
                        // rebuilt it. It also leaves mLoadingMore to the newer request.
                        if (generation != mLoadGeneration) {
                            return;
                        }
                        mLoadingMore = false;

                        // A first-page reply here replaces everything after the header, including
                        // any module row.
                        if (page == 1) {
                            for (int i = mPagination.list.size() - 1; i >= 1; i--) {
                                mPagination.list.remove(i);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        if (mNewsInfoListBean.get_meta() != null && mNewsInfoListBean.get_meta().current_page >= mNewsInfoListBean.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (mNewsInfoListBean.getItems() != null) {
                            for (int i = 0; i < mNewsInfoListBean.getItems().size(); i++) {
                                if (TextUtils.isEmpty(mNewsInfoListBean.getItems().get(i).card_fixed)) {
                                    NewsAndCardBean item = new NewsAndCardBean();
                                    item.newsOrcardOrAdType = 1;
                                    item.newsBean = mNewsInfoListBean.getItems().get(i);
                                    mPagination.add(item);
                                } else {
                                    NewsAndCardBean item = new NewsAndCardBean();
                                    item.newsOrcardOrAdType = 2;
                                    CardBean card = new CardBean();
                                    card.setTitle(mNewsInfoListBean.getItems().get(i).card_title);
                                    card.setSub_style(mNewsInfoListBean.getItems().get(i).card_sub_style);
                                    card.setSub_type(mNewsInfoListBean.getItems().get(i).card_sub_type);
                                    card.setTag(mNewsInfoListBean.getItems().get(i).card_tag);
                                    card.setUrl(mNewsInfoListBean.getItems().get(i).card_url);
                                    card.setType(mNewsInfoListBean.getItems().get(i).card_type);
                                    card.setItems(mNewsInfoListBean.getItems().get(i).items);
                                    item.cardBean = card;
                                    mPagination.add(item);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // pageAdd follows the merge, so the next load-more asks for the following
                        // page.
                        mPagination.pageAdd();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();

                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        // A stale failure must not clear the flag of a newer in-flight load-more.
                        if (generation == mLoadGeneration) {
                            mLoadingMore = false;
                        }
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (generation == mLoadGeneration) {
                            mLoadingMore = false;
                        }
                        // Connection failures also offer the offline panel with its retry button.
                        showNoInternetNotice();
                    }

                });
    }

    /**
     * Appends a batch id unless it is empty or "0", adding a comma only when batchs already has
     * content.
     */
    private String addAdBatchs(String batchs, String adBatchs) {
        if (!TextUtils.isEmpty(adBatchs) && !"0".equals(adBatchs)) {
            if (batchs.length() > 0) {
                batchs += "," + adBatchs;
            } else {
                batchs += adBatchs;
            }
        }
        return batchs;
    }

    /**
     * Fills the header's message list page by page. viewRefresh and the load-more broadcast both
     * call it. It also dismisses the refresh dialog on its early exits.
     */
    private void getMessageAll() {
        if (!InformationConstant.needHomePageMessage) {//不显示消息中心
            dismissDialog();
            return;
        }
        // A logged-out user gets an emptied header message list, and only row 0 is redrawn.
        if (!UserUtils.INSTANCE.isLogin()) {//未登陆
            if (mPagination.list.get(0).messageItemBeanList != null) {
                mPagination.list.get(0).messageItemBeanList.clear();
                mAdapter.notifyItemChanged(0);
            }
            dismissDialog();
            return;
        }
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getMessageList("" + messagePage, "" + 200, "1", "1", "1", "" + 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<MessageItemBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<MessageItemBean> mListData) {
                        dismissDialog();
                        // The first page re-enables message load-more and replaces old messages;
                        // later pages append.
                        if (messagePage == 1) {
                            mPagination.list.get(0).canMessageAddMore = true;
                            if (mPagination.list.get(0).messageItemBeanList != null) {
                                mPagination.list.get(0).messageItemBeanList.clear();
                            }
                        }
                        // Message load-more is disabled once the current page reaches page_count,
                        // e.g. page 2 of 2.
                        if (mListData.get_meta().current_page >= mListData.get_meta().page_count) {
                            mPagination.list.get(0).canMessageAddMore = false;
                        }
                        if (mListData.getItems() != null) {
                            if (mPagination.list.get(0).messageItemBeanList != null) {
                                mPagination.list.get(0).messageItemBeanList.addAll(mListData.getItems());
                            } else {
                                // The first non-empty reply adopts the response list as the
                                // header's message list.
                                mPagination.list.get(0).messageItemBeanList = mListData.getItems();
                            }
                        }
                        // After a refresh, a success moves messagePage from 1 to 2, so the next
                        // broadcast requests page 2.
                        messagePage++;
                        mAdapter.notifyItemChanged(0);
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                        dismissDialog();
                    }
                });
    }

    /**
     * The receiver is registered on the activity, not exported, and only from onActivityCreated,
     * so earlier broadcasts are not received.
     */
    public void gotoRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_all");
        filter.addAction("Action_Load_More_Message");
        ContextCompat.registerReceiver(mActivity, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Cancels the zipped refresh and unregisters from the same activity used for registration.
        super.onDestroy();
        mDisposables.clear();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Runs only when offline. The retry button refreshes and hides the panel once a connection
     * exists; otherwise the panel stays visible.
     */
    private void showNoInternetNotice() {
        if (!NetworkUtils.isConnected()) {
            final RelativeLayout rlNotInternet = (RelativeLayout) getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);
            final Button reConnectButton = (Button) getContentView().findViewById(R.id.reConnectButton);
            reConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isConnected()) {
                        IFNewsFlowFragment.this.viewRefresh();
                        rlNotInternet.setVisibility(View.GONE);
                    } else {
                        rlNotInternet.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
