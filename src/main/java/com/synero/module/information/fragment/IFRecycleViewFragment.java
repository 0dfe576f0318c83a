/*
 * Shows one news channel as a pull-to-refresh list whose rows all live in mPagination.list, which
 * the adapter shares, so each change to it is followed by a notify call. Row 0 is a header bean
 * created in onCreate and kept across refreshes; it holds ad slots 1 to 4 and the search and
 * district flags. A refresh resets paging, then starts the news-page request and the ad request
 * together; their results reach the main thread in either order, so the slot-5 ad row is placed at
 * once or parked in adPos5 until news rows exist. Reaching the last row loads further pages until
 * the server reports the final one, and the weather channel adds a weather card below the header.
 */
package com.synero.module.information.fragment;

import android.Manifest;
import android.content.Intent;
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

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.citycenter.bean.WeatherModel;
import com.synero.module.citycenter.http.CWeatherAESResult;
import com.synero.module.citycenter.http.CityCenterApi;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.AESUtils;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LocationUtil;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.web.X5WebBridge;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IFRecycleAdapter;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.information.model.NewsInfoBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.app.Constant;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.widget.AutoScrollViewPager;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFRecycleViewFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_View;

    private RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter. Row types used here: 1 is a news item, 3 is either the header
     * at index 0 or the slot-5 ad row, and 93 is the weather card. Because the header and the ad
     * row share type 3, every scan for the ad row starts at index 1.
     */
    private Pagination<NewsAndCardBean> mPagination = new Pagination();

    private IFRecycleAdapter mAdapter;

    private String mChannelid;
    private String mChannelName;

    private BaseWiseActivity mActivity;

    //广告位数据
    private boolean isNeedSearch = true;
    private String mAdpos;// 广告位，以后有多个广告位，按顺序在这里添加
    private String mAdpos2;
    private String mAdpos3;
    private String mAdpos4;
    private String mAdpos5;
    private String mAdpos6;
    private String mAdpos7;
    private String mAdpos8;
    private String is_district;

    private String mCanReply;
    private long createTime;
    /**
     * Pager found inside the first attached row during onPause; it stays null until the first
     * pause, so onResume does nothing before then.
     */
    private AutoScrollViewPager viewPager;

    /**
     * City id read from preferences. When empty, ad and news requests carry no city parameters;
     * otherwise the same value goes out as both client_id and city_id.
     */
    private String city_client_id = "";

    /**
     * Requests ads for slots 1 to 5 in one batch call, then copies slots 1 to 4 onto the header
     * row and gives slot 5 its own list row. Runs alongside getNewsList, so the header must
     * already be at index 0, which onCreate guarantees.
     */
    private void getAdsAll ()
    {
        String adpos = "";
        adpos = addAdBatchs(adpos,mAdpos);
        adpos = addAdBatchs(adpos,mAdpos2);
        adpos = addAdBatchs(adpos,mAdpos3);
        adpos = addAdBatchs(adpos,mAdpos4);
        adpos = addAdBatchs(adpos,mAdpos5);

        // With no slot configured no request is sent, and the header keeps whatever ads it already
        // holds.
        if( TextUtils.isEmpty(adpos) )
            return;

        Observable<DataResult<MetaData<AdCollection>>> observable = null;

        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(AdApi.class)
                    .getNewsAdData(adpos);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("batch", adpos);
            params.put("client_id", city_client_id);
            params.put("city_id", city_client_id);
            observable = HttpFactory.INSTANCE.getService(AdApi.class)
                    .getNewsAdData(params);
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data)
                    {
                        // With no items the method returns before any notify, so the header is not
                        // redrawn.
                        if( data.getItems() == null )
                            return ;

                        for( int i = 0 ; i < data.getItems().size() ; i ++ )
                        {
                            AdCollection adc = data.getItems().get(i);
                            // Each returned ad is compared as text with the slot strings in order
                            // and goes to the first slot that matches; an ad matching no slot is
                            // dropped.
                            if( mAdpos.equals(""+adc.position) )
                            {
                                mPagination.list.get(0).ads = adc;
                            }
                            else if( mAdpos2.equals(""+adc.position) )
                            {
                                mPagination.list.get(0).ads2 = adc;
                            }
                            else if( mAdpos3.equals(""+adc.position) )
                            {
                                mPagination.list.get(0).ads3 = adc;
                            }
                            else if( mAdpos4.equals(""+adc.position) )
                            {
                                mPagination.list.get(0).ads4 = adc;
                            }
                            else if( mAdpos5.equals(""+adc.position) )
                            {
                                // Slot 5 is not a header field but a separate type-3 row inside
                                // the news rows.
                                NewsAndCardBean bean = new NewsAndCardBean();
                                bean.newsOrcardOrAdType = 3;
                                bean.ads5 = adc;

                                // A slot-5 ad row already in the list, e.g. one re-added by a
                                // refresh, is removed first, so only the new ad shows.
                                // With at least 7 rows, the ad goes in as the seventh row.
                                // Otherwise it is parked in adPos5, and getNewsList inserts it
                                // once the news rows arrive. adPos5_Index is at least 1 here
                                // because the header is always present.
                                for (int j = mPagination.list.size() - 1; j >= 1; j--) {
                                    if (mPagination.list.get(j).newsOrcardOrAdType == 3) {
                                        mPagination.list.remove(j);
                                        mAdapter.notifyItemRemoved(j);
                                    }
                                }
                                if (mPagination.list.size() >= 7) {
                                    mPagination.list.add(6, bean);
                                    mAdapter.notifyItemInserted(6);
                                } else {
                                    adPos5 = bean;
                                    adPos5_Index = mPagination.list.size();
                                }
                            }
                        }
                        // Slots 1 to 4 live on the header, so one change notice for row 0 redraws
                        // all of them.
                        mAdapter.notifyItemChanged(0);

                        // Redraws the slot-5 row where it can sit: index 6 in a list of 7 or more
                        // rows, else the last row if that row is type 3.
                        if (mPagination.list.size() >= 7) {
                            if (mPagination.list.get(6).newsOrcardOrAdType == 3) {
                                mAdapter.notifyItemChanged(6);
                            }
                        }
                        else{
                            int nSize = mPagination.list.size();
                            if( nSize > 1 )
                            {
                                if( mPagination.list.get(nSize - 1).newsOrcardOrAdType == 3 )
                                {
                                    mAdapter.notifyItemChanged(nSize - 1);
                                }
                            }
                        }
                    }

                    // A failed ad request only shows the offline notice when the device has no
                    // connection; the list itself is left as it is.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Appends one slot id to the comma-separated batch, skipping empty ids and "0". Example: ""
     * plus "12" gives "12", then "0" is skipped, then "15" gives "12,15".
     */
    private String addAdBatchs(String adpos,String localadpos) {
        if (!TextUtils.isEmpty(localadpos) && !"0".equals(localadpos)) {
            if (adpos.length() > 0) {
                adpos += "," + localadpos;
            } else {
                adpos += localadpos;
            }
        }
        return adpos;
    }

    /**
     * recyclerview 头部大图，广告位，
     */
    NewsAndCardBean adPos5 = new NewsAndCardBean();
    /**
     * Index where the parked slot-5 row was found, or -1 when nothing is parked. Any value above 0
     * means adPos5 is waiting to be put back; the initial empty adPos5 is never inserted because
     * the index starts at -1.
     */
    int adPos5_Index = -1;
    /**
     * Loads one page of 20 news items for the channel. The request reads mPagination.page; the
     * page argument only decides whether first-page handling runs.
     */
    private void getNewsList(final int page)
    {
        Observable<DataResult<MetaData<NewsInfoBean>>> observable;

        if (TextUtils.isEmpty(city_client_id)) {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsListData(mChannelid, mPagination.page+"", "20");
        } else {
            observable = HttpFactory.INSTANCE.getService(InformationApi.class)
                    .getNewsListData(mChannelid, mPagination.page+"", "20",city_client_id,city_client_id);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<NewsInfoBean>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<NewsInfoBean> data) {

                        //初始化头部view
                        if (page == 1) {
                            // Walks backwards so removals don't shift the rows still to visit.
                            // Everything except the header goes, but a slot-5 ad row found on the
                            // way is parked in adPos5 so it comes back after the new items.
                            for (int i = mPagination.list.size() - 1; i >= 1; i--)//切换城市 保留第一项 头部导航
                            {
                                if (mPagination.list.get(i).newsOrcardOrAdType == 3) {
                                    adPos5 = mPagination.list.get(i);
                                    adPos5_Index = i;
                                }
                                mPagination.list.remove(i);
                            }
                            // The header's search bar follows the isNeedSearch argument.
                            mPagination.list.get(0).show_search = isNeedSearch;
                            // Called on every first page; the loop above has already removed any
                            // earlier weather card, so at most one is added per refresh.
                            if ("1887".equals(mChannelid)) {//天气
                                getWeather();
                            }
                        }

                        // Once the current page reaches the page count the pagination is marked
                        // ended, and viewLoadMore stops asking for more.
                        if( data.get_meta().current_page >= data.get_meta().page_count )
                            mPagination.end();

                        if( data.getItems() != null ) {

                            // Each item is wrapped as a type-1 row and appended after existing
                            // rows.
                            for (int i = 0; i < data.getItems().size(); i++) {
                                NewsAndCardBean cardbean = new NewsAndCardBean();
                                cardbean.newsOrcardOrAdType = 1;
                                cardbean.newsBean = data.getItems().get(i);
                                mPagination.add(cardbean);
                            }

                            // Puts a parked slot-5 row back exactly once, then clears the index.
                            // With 7 or more rows it becomes the seventh row; with fewer it goes
                            // last. Example: header plus 20 news gives 21 rows, so the ad lands at
                            // index 6.
                            if (mPagination.list.size() >= 7) {
                                if (adPos5_Index > 0) {
                                    mPagination.list.add(6, adPos5);
                                    adPos5_Index = -1;
                                }
                            } else {
                                if (adPos5_Index > 0) {
                                    mPagination.list.add(adPos5);
                                    adPos5_Index = -1;
                                }
                            }
                        }
                        // Rows were removed and added at several places, so the whole list is
                        // redrawn rather than ranges.
                        mAdapter.notifyDataSetChanged();
                        // Called only on success; onHandleError does not call it.
                        mPagination.pageAdd();
                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();

                        // On a first page with the search bar shown, the list starts scrolled down
                        // by 40dp, so that top part of the header is out of view until the user
                        // scrolls up.
                        if (page == 1 && mRecyclerView != null && isNeedSearch) {
                            mRecyclerView.scrollBy(0,DensityUtil.dip2px(getContext(), 40));
                        }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);

                        ptr_View.onRefreshComplete();
                        ptr_View.onLoadingMoreComplete();

                        // Only the header remains, so the empty layout is shown in place of news.
                        if (mPagination.list.size() <= 1) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same offline check as the ad request; the refresh indicators are not
                        // stopped on this path.
                        super.onError(e);
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Asks for location access if needed, then fetches weather and inserts a weather card under
     * the header.
     */
    private void getWeather() {
        /**
         * 获得天气信息
         */
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The prompt can only be closed by its buttons; confirming starts a location lookup,
            // and the weather request below runs whatever the user picks.
            new XPopup.Builder(getContext())//不允许用户点击空白区域，dismiss弹窗
                    .dismissOnTouchOutside(false)//不允许用物理返回键，dismiss弹窗
                    .dismissOnBackPressed(false)
                    .asConfirm("提示", "是否允许“天气”获取位置权限", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The location callback is empty, so the lookup's result is not used
                            // by this fragment.
                            LocationUtil.getLocationDta(new X5WebBridge.Location() {
                                @Override
                                public void getBDLocation(BDLocation bdLocation) {
                                }
                            });
                        }
                    }).show();
        } else {
            LocationUtil.getLocationDta(new X5WebBridge.Location() {
                @Override
                public void getBDLocation(BDLocation bdLocation) {
                }
            });
        }
        // The weather id comes from the app configuration, not from the lookup above.
        HttpFactory.INSTANCE.getService(CityCenterApi.class)
                .getWeatherRestful(AppCenter.INSTANCE.appConfig().getWeatherId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DataResult<CWeatherAESResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResult<CWeatherAESResult> dataResult) {
                        // Only code 0 is handled; the items field is an encrypted string that is
                        // decrypted with AESUtils and parsed from JSON into a list of
                        // WeatherModel.
                        if (dataResult != null && dataResult.getCode() == 0) {
                            List<WeatherModel> weatherModelList = new ArrayList<>();
                            if (dataResult.getData() != null && !TextUtils.isEmpty(dataResult.getData().getItems())) {
                                String resultstr = AESUtils.decrypt(dataResult.getData().getItems());
                                weatherModelList.addAll((List<WeatherModel>) JSONUtils.fromJson(resultstr, new TypeToken<List<WeatherModel>>() {
                                }.getType()));
                            }
                            // Only the first model is shown, as a type-93 row at index 1, so it
                            // sits between the header and the news rows.
                            if (weatherModelList.size() > 0) {
                                NewsAndCardBean cardbean = new NewsAndCardBean();
                                cardbean.newsOrcardOrAdType = 93;
                                cardbean.homeWeatherBean = weatherModelList.get(0);
                                mPagination.list.add(1, cardbean);
                                mAdapter.notifyItemInserted(1);
                            }
                        }
                    }

                    // Weather failures are ignored, leaving the list without a weather card.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void initVerticalRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);

        // Style 3 uses a divider built with 20 and a lighter gray; every other style uses 1 and a
        // darker gray.
        if (Constant.Style_Information_Flow == 3) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1,  20, ContextCompat.getColor(getContext(), R.color.StandardGray_f5)));
        } else {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 1, ContextCompat.getColor(getContext(), R.color.StandardGray_ee)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the hosting activity is a BaseWiseActivity; any other host throws here.
        mActivity = (BaseWiseActivity) getActivity();

        city_client_id = PreferenceUtil.getString(getContext(), "cityId");

        if (getArguments() != null) {
            mChannelid = getArguments().getString("channelid", "");
            mChannelName = getArguments().getString("title", "");
            // Each argument has a default, so missing keys give "" (or "0" for can_reply) rather
            // than null.
            mCanReply = getArguments().getString("can_reply", "0");
            mAdpos = getArguments().getString("ad_pos", "");
            mAdpos2 = getArguments().getString("ad_pos2", "");
            mAdpos3 = getArguments().getString("ad_pos3", "");
            mAdpos4 = getArguments().getString("ad_pos4", "");
            mAdpos5 = getArguments().getString("ad_pos5", "");
            mAdpos6 = getArguments().getString("ad_pos6", "");
            mAdpos7 = getArguments().getString("ad_pos7", "");
            mAdpos8 = getArguments().getString("ad_pos8", "");
            is_district = getArguments().getString("is_district", "");

            // Only the two-argument factory sets this key; otherwise the search bar stays on.
            if (getArguments().containsKey("isNeedSearch")) {
                isNeedSearch = getArguments().getBoolean("isNeedSearch", true);
            }
        }

        setContentView(R.layout.if_recycleview_fragment);

        // The header row: type 3 with the district flag. Clearing first leaves the list with
        // exactly this one row, which every other method treats as index 0.
        NewsAndCardBean cardbean = new NewsAndCardBean();
        cardbean.newsOrcardOrAdType = 3;
        cardbean.show_district = is_district;
        mPagination.list.clear();
        mPagination.list.add(cardbean);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views and adapter must exist before viewRefresh, because its callbacks call mAdapter and
        // ptr_View.
        initView();
        viewRefresh();
    }

    private void initView() {
        ptr_View = getContentView().findViewById(R.id.refreshRecycleView);

        mRecyclerView = ptr_View.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter is given mPagination.list itself, so list edits appear once a notify call
        // follows.
        mAdapter = new IFRecycleAdapter(mPagination.list);
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<NewsAndCardBean>() {
            @Override
            public void onItemClick(EfficientAdapter<NewsAndCardBean> adapter, View view, NewsAndCardBean item, int position) {
                if (item != null) {

                    // Any exception, such as a click on the header or an ad row whose newsBean is
                    // null, or a dispatch with no scheme, ends the handler silently with nothing
                    // dispatched or logged.
                    try {
                        String disPatch = item.newsBean.dispatch;

                        Uri uri = Uri.parse(disPatch);
                        String scheme = uri.getScheme();//scheme
                        String authority = uri.getAuthority();//host

                        if (scheme.equals("native")) {//分发

                            if (authority.equals("news")) {
                                if (Uri.parse(disPatch).getQueryParameter("act").equals("index")) {

                                    String channel = Uri.parse(disPatch).getQueryParameter("channel");
                                    // A link without a channel parameter does nothing, not even a
                                    // dispatch.
                                    if (!TextUtils.isEmpty(channel)) {
                                        Intent intent = new Intent();
                                        // The broadcast action is suffixed with the current tag
                                        // from IFBroadcastTagUtil, so only receivers registered
                                        // with the same tag get the channel switch.
                                        intent.setAction("ACTION_CHANGE_CHANNEL" + IFBroadcastTagUtil.getInstance().getFromTag());
                                        intent.putExtra("channel", channel);
                                        getActivity().sendBroadcast(intent);
                                    }
                                } else {
                                    Dispatcher.dispatch(disPatch, getContext());
                                }
                            } else {
                                Dispatcher.dispatch(disPatch, getContext());
                            }
                        } else {
                            Dispatcher.dispatch(disPatch, getContext());
                        }

                        // After navigation, logs the click with position, id, title and link, and
                        // sends it to Dispatcher as a native stat URI with the JSON detail
                        // URL-encoded.
                        NativeStatEventLogBean eventLog = new NativeStatEventLogBean(
                                "41400",
                                "111",
                                ""+position,
                                ""+item.newsBean.id,
                                ""+item.newsBean.title,
                                ""+item.newsBean.dispatch
                        );
                        Dispatcher.dispatch("native://nativestat/?act=eventlog" + "&detail=" + URLEncoder.encode(JSONUtils.toJson(eventLog)));
                    } catch (Exception e) {
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        //下拉刷新
        ptr_View.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        //设置加载更多监听
        ptr_View.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    @Override
    public void viewRefresh() {
        // Resetting paging first makes getNewsList take the first-page path that clears old rows;
        // ads are requested right after, and either result may arrive first.
        mPagination.reset();

        getNewsList(mPagination.page);

        getAdsAll();
    }

    @Override
    public void viewLoadMore() {

        // No request once the last page is reached; rows stay as they are.
        if( mPagination.end == false )
        {
            getNewsList(mPagination.page);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Auto-scroll restarts only when the pager has more than one page.
        if (null != viewPager && null != viewPager.getAdapter() && viewPager.getAdapter().getCount() > 1) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecyclerView != null) {
            // Child 0 is the first attached row on screen, not necessarily the header; if the
            // pager isn't in it, the lookup gives null and nothing stops.
            View view = mRecyclerView.getChildAt(0);
            if (view != null) {
                viewPager = view.findViewById(R.id.ato_vpg);
                if (null != viewPager)
                    viewPager.stopAutoScroll();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the channel fields into arguments for onCreate; isNeedSearch is not set, so the
     * search bar defaults to shown.
     */
    public static IFRecycleViewFragment newInstance(CategoryBean channel) {
        IFRecycleViewFragment f = new IFRecycleViewFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channel.id);
        args.putString("title", channel.title);
        args.putString("can_reply", channel.can_reply);
        args.putString("ad_pos", channel.ad_pos);
        args.putString("ad_pos2", channel.ad_pos2);
        args.putString("ad_pos3", channel.ad_pos3);
        args.putString("ad_pos4", channel.ad_pos4);
        args.putString("ad_pos5", channel.ad_pos5);
        args.putString("ad_pos6", channel.ad_pos6);
        args.putString("ad_pos7", channel.ad_pos7);
        args.putString("ad_pos8", channel.ad_pos8);
        args.putString("is_district", channel.is_district);
        f.setArguments(args);
        return f;
    }

    public static IFRecycleViewFragment newInstance(CategoryBean channel, boolean isNeedSearch) {
        IFRecycleViewFragment f = new IFRecycleViewFragment();
        Bundle args = new Bundle();
        args.putString("channelid", channel.id);
        args.putString("title", channel.title);
        args.putString("can_reply", channel.can_reply);
        args.putString("ad_pos", channel.ad_pos);
        args.putString("ad_pos2", channel.ad_pos2);
        args.putString("ad_pos3", channel.ad_pos3);
        args.putString("ad_pos4", channel.ad_pos4);
        args.putString("ad_pos5", channel.ad_pos5);
        args.putString("ad_pos6", channel.ad_pos6);
        args.putString("ad_pos7", channel.ad_pos7);
        args.putString("ad_pos8", channel.ad_pos8);
        args.putString("is_district", channel.is_district);
        // The only difference from the other factory; false hides the header's search bar and
        // skips the first-page scroll.
        args.putBoolean("isNeedSearch", isNeedSearch);
        f.setArguments(args);
        return f;
    }

    private void showNoInternetNotice() {
        // Shown only when the device is offline; when online the error causes no notice here.
        if (!NetworkUtils.isConnected()) {
            RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);

            Button reConnectButton = getContentView().findViewById(R.id.reConnectButton);
            reConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry refreshes and hides the notice only when connected; otherwise the
                    // notice stays up and the button can be pressed again.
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
