/*
 * Builds a city-services screen as a pull-to-refresh list whose rows live in one Pagination list
 * that is also handed to the adapter. Each refresh clears that list, inserts an ad placeholder row
 * (type "0") at index 0, and then fires two independent requests. The ad request fills that first
 * row in place. The app-list request appends a hot row (type "2") and one row per custom service
 * (type "3"). Transport errors reveal a panel whose button reruns the refresh once the device is
 * connected. onResume and onPause record entry and exit times, and on pause a visit log for page
 * "21100" is dispatched.
 */
package com.synero.module.citycenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.citycenter.R;
import com.synero.module.citycenter.adapter.CityRecycleAdapter;
import com.synero.module.citycenter.bean.AppListBean;
import com.synero.module.citycenter.bean.CityItem;
import com.synero.module.citycenter.bean.CustomServiceBean;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

public class CCMainFragment extends BaseFragment {
    private PullToRefreshRecycleView ptrView;
    private RecyclerView mRecyclerView;
    private CityRecycleAdapter mAdapter;
    /**
     * Row store for the list; the adapter is built on mPagination.list, so every change here must
     * be followed by a notify call on mAdapter.
     */
    private Pagination<CityItem> mPagination = new Pagination<>();
    /**
     * Incremented by each getIcon call; a response is applied only if its captured id still equals
     * this value, so an older app-list response cannot append rows after a newer refresh.
     */
    private int mIconRequestId;

    /**
     * Without isShowStatusBar in the arguments, onCreate falls back to true for it.
     */
    public static CCMainFragment newInstance(boolean showTitle, boolean showBack, String title) {
        CCMainFragment fragment = new CCMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CCMainFragment newInstance(boolean showTitle, boolean showBack, String title, boolean isShowStatusBar) {
        CCMainFragment fragment = new CCMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("showBack", showBack);
        bundle.putBoolean("isShowStatusBar", isShowStatusBar);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up ptr_view inside the content view.
        setContentView(R.layout.activity_main);

        // With no arguments at all the title setup is skipped; otherwise each missing key falls
        // back to true, or to "城市服务" for the title.
        if (getArguments() != null) {
            try {
                boolean showTitle = getArguments().getBoolean("showTitle", true);
                boolean showBack = getArguments().getBoolean("showBack", true);
                boolean isShowStatusBar = getArguments().getBoolean("isShowStatusBar", true);
                String title = getArguments().getString("title", "城市服务");
                CommonTitle commonTitle = null;
                if (showTitle) {
                    commonTitle = setTitleView(title);
                    commonTitle.getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
                }
                else {
                    // A title view is still created, with empty text, so the status bar flag below
                    // can be applied even though the header is hidden.
                    commonTitle = setTitleView("");
                    hideHeader();
                }

                if (commonTitle != null) {
                    commonTitle.useStatusBar(isShowStatusBar);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // initView must come first because viewRefresh notifies mAdapter, which initView creates.
        initView();
        viewRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the entry time under TAG and sets the current dispatch, which onPause reads for
        // the visit log.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://21100?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit time is stored before the log is built, so the bean reads this visit's in, out
        // and stay times.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // The bean is turned into JSON, URL-encoded and passed as the detail parameter of a native
        // dispatch.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean("" + unique_id, "21100",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG), "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(), "", "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(), "0", "城市服务", "", "", "", "", ""))));
        // Clears the dispatch that onResume set, once the log holding it has been sent.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    private void initView() {
        ptrView = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new CityRecycleAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        // Pulling down reruns the full refresh: the list is rebuilt and both requests are sent
        // again.
        ptrView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // Pagination is reset and emptied so rows from the last load do not remain ahead of the
        // new ones.
        mPagination.reset();
        mPagination.clear();

        // The placeholder keeps index 0 reserved for the ad row, which getAds writes into directly
        // through list.get(0).
        CityItem item2 = new CityItem();
        item2.type = "0";
        mPagination.add(item2);
        mAdapter.notifyDataSetChanged();
        if (mPagination.list.size() > 0) {
            // The placeholder row is flagged with adViewPageRefresh before the requests are sent.
            mPagination.list.get(0).adViewPageRefresh = true;
        }
        // Both requests run at once and neither waits for the other, so the ad row may be filled
        // before or after the app rows are appended.
        getAds();
        getIcon();
    }

    private void getAds() {
        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData("1301")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {


                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> AdCollection) {
                        // A null or empty item list leaves the placeholder row without ads.
                        if (AdCollection.getItems() == null) {
                            return;
                        }
                        if (AdCollection.getItems().size() > 0) {
                            AdCollection ad = AdCollection.getItems().get(0);
                            if ((ad.ads != null) && (ad.ads.size() > 0)) {
                                // Only the first collection is used, and its duration is floored
                                // at 3: a duration of 1 becomes 3, while 5 stays 5.
                                mPagination.list.get(0).duration = Math.max(ad.getDuration(), 3);
                                mPagination.list.get(0).ads = ad;
                                mAdapter.notifyItemChanged(0);

                            }
                        }

                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // A failed ad request shows the reconnect panel but leaves the placeholder
                        // row in the list.
                        showNoInternetNotice();
                    }
                });
    }

    private void getIcon() {
        // The id is captured per call, e.g. refreshes with ids 1 and 2 overlap, and then the
        // response for 1 finds 1 != 2 and is dropped.
        final int requestId = ++mIconRequestId;
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getAppInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppListBean>(getActivity()) {


                    @Override
                    protected void onHandleSuccess(AppListBean appListBean) {

                        if ((appListBean == null) || (requestId != mIconRequestId)) {
                            return;
                        }
                        // The rows end up ordered as ad at 0, hot at 1, then custom services in
                        // the order the server returned them.
                        CityItem item = new CityItem();
                        item.type = "2";
                        item.hot = appListBean.getHot();
                        mPagination.add(item);

                        if (appListBean.getCustom() != null && appListBean.getCustom().getItems().size() > 0) {
                            for (CustomServiceBean bean : appListBean.getCustom().getItems()) {
                                CityItem item2 = new CityItem();
                                item2.type = "3";
                                item2.custom = bean;
                                mPagination.add(item2);
                            }
                        }

                        // A single notify covers all appended rows; the refresh and load-more
                        // indicators are then stopped.
                        mAdapter.notifyDataSetChanged();
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        // An error reported through onHandleError only stops the indicators and
                        // does not show the reconnect panel.
                        super.onHandleError(msg);
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        showNoInternetNotice();

                    }
                });
    }

    /**
     * A new click listener is set on every call, replacing the previous one.
     */
    private void showNoInternetNotice() {
        final RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
        rlNotInternet.setVisibility(View.VISIBLE);
        Button reConnectButton = getContentView().findViewById(R.id.reConnectButton);
        reConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the panel stays visible and nothing is reloaded; with one,
                // the list is refreshed and the panel is hidden.
                if (NetworkUtils.isConnected()) {

                    viewRefresh();
                    rlNotInternet.setVisibility(View.GONE);
                }
                else {
                    rlNotInternet.setVisibility(View.VISIBLE);

                }
            }
        });
    }
}
