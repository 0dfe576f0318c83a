/*
 * Shows the channels of one news section as a tab strip over a ViewPager, with one child page per
 * channel. The channel list comes from the server for the current pid and is merged with an order
 * the user saved in preferences, or read from that cache when the request fails. onCreate reads
 * the arguments, onActivityCreated builds the title and views, and then getCategoryBeanList runs
 * handleData, initCategoryBeanList, initViewPager and initTabLayout in that order, all sharing
 * channelList, select and areaposion. Activity results and app-local broadcasts later re-run parts
 * of that chain, and page switches, resume and pause send statistics.
 */
package com.synero.module.information.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lzf.easyfloat.widget.activityfloat.FloatingView;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.LogUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.information.R;
import com.synero.module.information.activity.IFChangeAreaActivity;
import com.synero.module.information.activity.IFChangeCategoryActivity;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.information.util.IFBroadcastTagUtil;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.library.widget.CommonTitle;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯模块主界面
 */
public class IFMainFragment extends BaseFragment {
    /**
     * Static, so every instance shares it; onCreateView overwrites it with the tag current in
     * IFBroadcastTagUtil, and ownFromTag keeps this instance's own copy for its broadcast actions.
     */
    public static String fromTag = "";
    private CommonTitle commonTitle;
    /**
     * Section id that is sent to the server and appended to every preference key used here, such
     * as user_to_sort, Recommend_CategoryBean and areaJson; onCreate and the refresh broadcast
     * replace the default.
     */
    private String pid = "1";
    /**
     * Reset to false by initCategoryBeanList and changeCategoryBean; initTabLayout only logs and
     * selects the tab at select while it is false.
     */
    private boolean ischangeto = false;
    /**
     * The defaults here only matter when there are no arguments; onCreate reads needBack and
     * needTitle with a default of false.
     */
    private boolean needHome = true, needBack = true, needTitle = true;
    private String titleString = "";
    /**
     * areaposion is the index in channelList of the district channel. select is the tab index to
     * show; its default of 1 points at 要闻 when needHome puts 关注 at index 0.
     */
    private int areaposion = 0, select = 1;
    /**
     * Fixed channels put at the head of channelList whenever needHome is true, 关注 first and then
     * 要闻; they are never written to the preference caches.
     */
    private CategoryBean homeCategoryBean = new CategoryBean("-1", "要闻", "1", "99", "0");
    private CategoryBean homeCategoryBeanGz = new CategoryBean("-2", "关注", "1", "98", "0");
    /**
     * Pages kept index-for-index with channelList; initViewPager adds exactly one fragment per
     * channel so tab i always shows page i.
     */
    private List<Fragment> fragmentsList = new ArrayList<Fragment>();
    /**
     * channelList holds the channels shown as tabs, and orderchannelList holds the channels not
     * shown; both are handed to IFChangeCategoryActivity.
     */
    private ArrayList<CategoryBean> channelList = new ArrayList<CategoryBean>();
    private ArrayList<CategoryBean> orderchannelList = new ArrayList<CategoryBean>();
    private ArrayList<CategoryBean> lRecommendClist = new ArrayList<CategoryBean>();//
    // 本地存的推荐列表
    private ArrayList<CategoryBean> lSubscribeClist = new ArrayList<CategoryBean>();//
    // 本地存的关注列表
    private ArrayList<CategoryBean> lAppendClist = new ArrayList<CategoryBean>();// 本地存的待添加列表
    private ArrayList<CategoryBean> nRecommendClist = new ArrayList<CategoryBean>();// 网络拉取的推荐列表
    private ArrayList<CategoryBean> nSubscribeClist = new ArrayList<CategoryBean>();//
    // 网络拉取的关注列表
    private ArrayList<CategoryBean> nAppendClist = new ArrayList<CategoryBean>();// 网络拉取的待添加列表


    /**
     * Filled in handleData from district_child of each channel flagged is_district "1"; it checks
     * a saved area choice and is passed to IFChangeAreaActivity.
     */
    private ArrayList<CategoryBean> districtDragList = new ArrayList<CategoryBean>();// 区县数据结合（用于拖拽排序）
    private ViewPager vPager;
    private TabLayout tabLayout;
    private ImageView ivMoreChannel;
    private BaseWiseActivity mActivity;
    private String selectCategoryBeanId;
    private RelativeLayout topLayout;
    private ImageView tvJianDu;
    private FloatingView floatingView;
    /**
     * A single instance, so initViewPager can remove it before adding it again and the pager never
     * holds two copies after a rebuild.
     */
    private final MyOnPageChangeListener pageChangeListener = new MyOnPageChangeListener();
    /**
     * Suffix for this instance's broadcast actions, kept so onReceive and onDestroyView use the
     * same tag even after the static fromTag changes.
     */
    private String ownFromTag = "";
    /**
     * Set in doOnSubscribe and disposed in onDestroy; a later request replaces it, so only the
     * most recent category request is kept.
     */
    private Disposable categoryDisposable;

    /**
     * An empty bundle still makes getArguments() non-null, so onCreate falls back to the saved
     * cityNews_pid or the configured pid.
     */
    public static IFMainFragment newInstance() {
        IFMainFragment fragment = new IFMainFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static IFMainFragment newInstance(String pid) {
        IFMainFragment fragment = new IFMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * channel is the id of the channel to select first; initCategoryBeanList looks it up in
     * channelList.
     */
    public static IFMainFragment newInstance(String pid, boolean needHome, boolean needTitle,
                                             boolean needBack, String title, String channel) {
        IFMainFragment fragment = new IFMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putBoolean("needHome", needHome);
        bundle.putBoolean("needTitle", needTitle);
        bundle.putBoolean("needBack", needBack);
        bundle.putString("title", title);
        bundle.putString("channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isNeedSearch is stored only here; onCreate changes the field only when this key is present,
     * and initViewPager uses it to choose how IFRecycleViewFragment is created.
     */
    public static IFMainFragment newInstance(String pid, boolean needHome, boolean needTitle,
                                             boolean needBack, String title, String channel,
                                             boolean isNeedSearch) {
        IFMainFragment fragment = new IFMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putBoolean("needHome", needHome);
        bundle.putBoolean("needTitle", needTitle);
        bundle.putBoolean("needBack", needBack);
        bundle.putString("title", title);
        bundle.putString("channel", channel);
        bundle.putBoolean("isNeedSearch", isNeedSearch);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads the channel list from the server; called on first display, by the reconnect button
     * and by the refresh-all broadcast.
     */
    @Override
    public void viewRefresh() {
        getCategoryBeanList();
    }

    @Override
    public void viewLoadMore() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseWiseActivity, or this cast throws a ClassCastException.
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.if_main_fragment);
        // An empty city id makes getCategoryBeanList call the one-argument request without city
        // parameters.
        cityClientId = PreferenceUtil.getString(getContext(), "cityId");
        if (getArguments() != null) {
            String cityNewsPid = PreferenceUtil.getString(getContext(), "cityNews_pid");
            String argPid = getArguments().getString("pid", "");
            // pid priority is the argument, then the saved cityNews_pid, then the configured pid;
            // for example, an empty pid argument and a saved value of "7" give pid "7".
            if (!TextUtils.isEmpty(argPid)) {
                this.pid = argPid;
            } else if (!TextUtils.isEmpty(cityNewsPid)) {
                this.pid = cityNewsPid;
            } else {
                this.pid = ConfigDataUtil.getCategoryPid();
            }
            this.selectCategoryBeanId = getArguments().getString("channel");
            this.needHome = getArguments().getBoolean("needHome", true);
            this.needBack = getArguments().getBoolean("needBack", false);
            this.needTitle = getArguments().getBoolean("needTitle", false);
            this.titleString = getArguments().getString("title", "");
            if (getArguments().containsKey("isNeedSearch")) {
                this.isNeedSearch = getArguments().getBoolean("isNeedSearch", true);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title and views must exist before the refresh, because the success callback writes the
        // title and fills vPager and tabLayout.
        initTitleView();
        initView();
        viewRefresh();
    }


    /**
     * Builds the title bar; a left click goes back, the bar is attached only when needTitle is
     * true, and the back icon then follows needBack.
     */
    private void initTitleView() {
        commonTitle = new CommonTitle(getContext());
        commonTitle.setOnTitleClickListener(new CommonTitle.TitleClickListener() {
            @Override
            public void onLeftClicked(CommonTitle view, View target) {
                viewBack();
            }

            @Override
            public void onRightClicked(CommonTitle view, View target) {

            }

            @Override
            public void onRight2Clicked(CommonTitle view, View target) {

            }
        });
        commonTitle.setTitleText(titleString);
        if (needTitle) {
            setTitleView(commonTitle);
            if (needBack) {
                commonTitle.getLeftImage().setVisibility(View.VISIBLE);
            } else {
                commonTitle.getLeftImage().setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        topLayout = (RelativeLayout) getContentView().findViewById(R.id.top_layout);
        this.tabLayout = (TabLayout) getContentView().findViewById(R.id.tabLayout);
        this.ivMoreChannel = (ImageView) getContentView().findViewById(R.id.iv_more_channel);
        this.vPager = (ViewPager) getContentView().findViewById(R.id.vPager);
        ivMoreChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), IFChangeCategoryActivity.class);
                intent.putExtra("channelList", channelList);
                intent.putExtra("orderchannelList", orderchannelList);
                intent.putExtra("pid", pid);
                // Both lists go out as serializable extras; the outcome comes back through
                // onActivityResult with CHANGE_CHANNEL_CODE.
                startActivityForResult(intent, CHANGE_CHANNEL_CODE);
            }
        });
        floatingView = (FloatingView) getContentView().findViewById(R.id.floatingView);
        tvJianDu = (ImageView) getContentView().findViewById(R.id.tvJianDu);
        tvJianDu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that follows too quickly, so the supervision page is not
                // dispatched twice.
                if (!Util.isFastDoubleClick()) {
                    Dispatcher.dispatch("native://41300/?act=index&title=监督台", getContext());
                }
            }
        });
    }

    /**
     * Called by handleData when the server returns exactly one channel; without needHome the tab
     * strip is hidden and that channel's title is used only if the bar has no title yet.
     */
    private void setOneViewPager(String title) {
        if (needHome) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(commonTitle.getTitleView().getText().toString())) {
                commonTitle.setTitleText(title);
            }
        }
    }

    /**
     * Requests the channels for pid, passing cityClientId twice when it is set; the response runs
     * the whole build chain, and a handled error rebuilds from the cached lists.
     */
    public void getCategoryBeanList() {
        Observable<com.synero.module.framework.bean.DataResult<CategoryListBean>> mObservable;
        if (TextUtils.isEmpty(this.cityClientId)) {
            mObservable=HttpFactory.INSTANCE.getService(InformationApi.class).getCategoryData(this.pid+ "");
        }else{
            mObservable=HttpFactory.INSTANCE.getService(InformationApi.class).getCategoryData(this.pid + "",cityClientId+"",cityClientId+"");
        }
        // The request runs on the io scheduler and its results arrive on the main thread, where
        // the views are touched.
        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        categoryDisposable = disposable;
                    }
                })
                .subscribe(new BaseObserver<CategoryListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CategoryListBean mBasicBean) {
                        // A non-empty title from the server replaces the title passed in the
                        // arguments.
                        if (!TextUtils.isEmpty(mBasicBean.getTitle())) {
                            commonTitle.setTitleText(mBasicBean.getTitle());
                        }
                        // The order matters: handleData fills the lists, initCategoryBeanList
                        // picks select and the district slot, initViewPager builds the adapter,
                        // and initTabLayout binds the tabs to it.
                        handleData(mBasicBean.getItems());
                        initCategoryBeanList();
                        initViewPager();
                        initTabLayout();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg mErrorMsg) {
                        super.onHandleError(mErrorMsg);
                        channelList.clear();

                        if (needHome){
                            channelList.add(homeCategoryBeanGz);
                            channelList.add(homeCategoryBean);
                        }
                        getLocalCategoryBeanList();

                        if (channelList!=null && !channelList.isEmpty()){
                            initCategoryBeanList();
                            initViewPager();
                            initTabLayout();
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNoInternetNotice();
                    }

                });
    }

    /**
     * Sorts each server channel into one list: tj "1" goes to recommend, otherwise is_subscribe
     * "1" goes to subscribe, otherwise it goes to append. Before the user has sorted for this pid,
     * that split is cached and used as it is; afterwards it is merged with the saved order. Either
     * way, channelList gets recommend then subscribe after the home channels, and orderchannelList
     * gets append.
     */
    private void handleData(List<CategoryBean> list) {
        if (vPager != null) {
            // Clears the pager's child views before the lists are rebuilt.
            vPager.removeAllViews();
        }
        channelList.clear();

        if (needHome) {
            channelList.add(homeCategoryBeanGz);
            channelList.add(homeCategoryBean);
        }
        orderchannelList.clear();
        districtDragList.clear();
        nRecommendClist.clear();
        nSubscribeClist.clear();
        nAppendClist.clear();
        lRecommendClist.clear();
        lSubscribeClist.clear();
        lAppendClist.clear();
        if (list != null) {
            //只有一个栏目
            if (list.size() == 1) {
                setOneViewPager(list.get(0).getTitle());
                //只有一个栏目时置为已关注
                list.get(0).is_subscribe = "1";
            }
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).tj)) {
                    nRecommendClist.add(list.get(i));
                } else if ("1".equals(list.get(i).is_subscribe)) {
                    nSubscribeClist.add(list.get(i));
                } else {
                    nAppendClist.add(list.get(i));
                }

                if ("1".equals(list.get(i).is_district)) {
                    districtDragList.addAll(list.get(i).district_child);
                    LogUtils.e("区市（区县） 列表size: ", "" + districtDragList.size());
                }
            }
        }
        // Until the per-pid user_to_sort flag is true, the server grouping is taken as it is and
        // stored as the three JSON caches that getLocalCategoryBeanList reads back.
        if (!PreferenceUtil.getBoolean(getContext(), "user_to_sort" + pid, false)) {
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(nRecommendClist));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(nSubscribeClist));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(nAppendClist));
            channelList.addAll(nRecommendClist);
            channelList.addAll(nSubscribeClist);
            orderchannelList.addAll(nAppendClist);
        } else {
            // Sorted branch: the saved lists give the order, and the server lists decide which
            // channels still exist and their current data.
            String lRecommendJson = PreferenceUtil.getString(getContext(), "Recommend_CategoryBean" + pid);
            String lSubscribeJson = PreferenceUtil.getString(getContext(), "Subscribe_CategoryBean" + pid);
            String lAppendJson = PreferenceUtil.getString(getContext(), "Append_CategoryBean" + pid);
            ArrayList<CategoryBean> newRecommendClist = new ArrayList<CategoryBean>();
            ArrayList<CategoryBean> newSubscribeClist = new ArrayList<CategoryBean>();
            ArrayList<CategoryBean> newAppendClist = new ArrayList<CategoryBean>();
            if (!TextUtils.isEmpty(lRecommendJson)) {
                lRecommendClist = JSONUtils.fromJson(lRecommendJson, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(lSubscribeJson)) {
                lSubscribeClist = JSONUtils.fromJson(lSubscribeJson, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(lAppendJson)) {
                lAppendClist = JSONUtils.fromJson(lAppendJson, new TypeToken<ArrayList<CategoryBean>>() {
                }.getType());
            }
            // Every locally saved channel in one list; a server channel not in it is treated as
            // new.
            ArrayList<CategoryBean> all = new ArrayList<>();
            all.addAll(lRecommendClist);
            all.addAll(lSubscribeClist);
            all.addAll(lAppendClist);

            ArrayList<CategoryBean> real_rec = new ArrayList<CategoryBean>();
            ArrayList<CategoryBean> real_conn_sub = new ArrayList<CategoryBean>();
            ArrayList<CategoryBean> real_ap = new ArrayList<CategoryBean>();

            // Each saved recommended channel that the server still returns, in any of the three
            // lists, is collected into real_rec in saved order with tj "1". Matches use
            // CategoryBean.equals, and the server object is the one kept.
            for (int i = 0; i < lRecommendClist.size(); i++) {
                CategoryBean cb0 = lRecommendClist.get(i);
                for (int j = 0; j < nRecommendClist.size(); j++) {
                    CategoryBean cb = nRecommendClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "1";
                        real_rec.add(cb);
                    }
                }
                for (int j = 0; j < nSubscribeClist.size(); j++) {
                    CategoryBean cb = nSubscribeClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "1";
                        real_rec.add(cb);
                    }
                }
                for (int j = 0; j < nAppendClist.size(); j++) {
                    CategoryBean cb = nAppendClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "1";
                        real_rec.add(cb);

                    }
                }
            }

            // Saved subscribed channels that the server still lists as subscribed or append keep
            // their saved order and get tj "0"; ones the server now recommends are not added here.
            for (int i = 0; i < lSubscribeClist.size(); i++) {
                CategoryBean cb0 = lSubscribeClist.get(i);
                for (int j = 0; j < nSubscribeClist.size(); j++) {
                    CategoryBean cb = nSubscribeClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "0";
                        real_conn_sub.add(cb);
                    }
                }
                for (int j = 0; j < nAppendClist.size(); j++) {
                    CategoryBean cb = nAppendClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "0";
                        real_conn_sub.add(cb);
                    }
                }
            }

            // New subscribed channels are inserted at index 0, so they come out reversed: new A
            // then B give [B, A, …saved order].
            for (int i = 0; i < nSubscribeClist.size(); i++) {
                CategoryBean cb0 = nSubscribeClist.get(i);

                if (!getCategoryBeanFrom(all, cb0)) {
                    real_conn_sub.add(0, cb0);
                }
            }

            // Saved channels still waiting to be added keep their saved order if the server lists
            // them as subscribed or append.
            for (int i = 0; i < lAppendClist.size(); i++) {
                CategoryBean cb0 = lAppendClist.get(i);
                for (int j = 0; j < nSubscribeClist.size(); j++) {
                    CategoryBean cb = nSubscribeClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "0";
                        real_ap.add(cb);
                    }
                }
                for (int j = 0; j < nAppendClist.size(); j++) {
                    CategoryBean cb = nAppendClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "0";
                        real_ap.add(cb);
                    }
                }
            }

            // New append channels go to the end of the waiting list, in server order.
            for (int i = 0; i < nAppendClist.size(); i++) {
                CategoryBean cb0 = nAppendClist.get(i);
                if (!getCategoryBeanFrom(all, cb0)) {
                    real_ap.add(cb0);
                }
            }

            // The recommended tabs are always the server's list in server order; real_rec is only
            // used to move channels below.
            newRecommendClist.addAll(nRecommendClist);

            // A saved recommended channel that the server now lists as subscribed or append moves
            // to the end of that list with tj "0". For example, saved recommend [X] with X now
            // subscribed gives real_rec [X] first, then X appended to real_conn_sub.
            for (int i = 0; i < real_rec.size(); i++) {
                CategoryBean cb0 = real_rec.get(i);
                for (int j = 0; j < nSubscribeClist.size(); j++) {
                    CategoryBean cb = nSubscribeClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "0";
                        real_conn_sub.add(cb);
                    }
                }
                for (int j = 0; j < nAppendClist.size(); j++) {
                    CategoryBean cb = nAppendClist.get(j);
                    if (cb0.equals(cb)) {
                        cb.tj = "0";
                        real_ap.add(cb);
                    }
                }
            }

            newSubscribeClist.addAll(real_conn_sub);
            newAppendClist.addAll(real_ap);

            // The merged lists overwrite the caches, so the next merge and the offline fallback
            // start from them.
            PreferenceUtil.putString(getContext(), "Recommend_CategoryBean" + pid, JSONUtils.toJson(newRecommendClist));
            PreferenceUtil.putString(getContext(), "Subscribe_CategoryBean" + pid, JSONUtils.toJson(newSubscribeClist));
            PreferenceUtil.putString(getContext(), "Append_CategoryBean" + pid, JSONUtils.toJson(newAppendClist));
            channelList.addAll(newRecommendClist);
            channelList.addAll(newSubscribeClist);
            orderchannelList.addAll(newAppendClist);
        }
    }

    /**
     * Finds the district channel, swaps in the area the user saved for this pid if it is still
     * among districtDragList, then sets select from the requested channel id.
     */
    private void initCategoryBeanList() {
        ischangeto = false;

        // No break, so the last district channel wins; with none, areaposion keeps its earlier
        // value.
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
            }
        }
        //如果区县的数据结合里有保存过的位置，则直接取出保存过的
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areaPos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();
        if (!TextUtils.isEmpty(areaJson)) {
            ArrayList<CategoryBean> areaList = gson.fromJson(areaJson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            // The saved area is used only while it still equals an entry of the current district
            // list, and then it replaces the channel at areaposion.
            if (districtDragList.contains(areaList.get(areaPos))) {
                channelList.set(areaposion, areaList.get(areaPos));
            }
        }
        // Stops at the first id match; when nothing matches, select keeps its earlier value.
        // During this scan areaposion is updated only by channels before the match.
        if (!TextUtils.isEmpty(selectCategoryBeanId)) {
            for (int i = 0; i < channelList.size(); i++) {
                String tmpid = channelList.get(i).id;
                if (selectCategoryBeanId.equals(tmpid)) {
                    select = i;
                    break;
                }
                if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                }
            }
        }
    }


    /**
     * Linear search by CategoryBean.equals; a null list gives false.
     */
    private boolean getCategoryBeanFrom(ArrayList<CategoryBean> list, CategoryBean cb0) {
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                if (cb0.equals(list.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Request codes matched in onActivityResult to tell the area and channel pickers apart.
     */
    public static int CHANGE_AREA_CODE = 1001, CHANGE_CHANNEL_CODE = 1002;

    /**
     * 获取本地栏目数据
     */
    private void getLocalCategoryBeanList() {
        // Appends the cached recommend then subscribe lists to channelList, so callers clear it
        // and add the home channels first; orderchannelList is replaced by the cached append list.
        String recommend = PreferenceUtil.getString(getContext(), "Recommend_CategoryBean" + pid);
        String Subscribe = PreferenceUtil.getString(getContext(), "Subscribe_CategoryBean" + pid);
        String Append = PreferenceUtil.getString(getContext(), "Append_CategoryBean" + pid);
        if (!TextUtils.isEmpty(recommend)) {
            ArrayList<CategoryBean> list = JSONUtils.fromJson(recommend, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            channelList.addAll(list);
        }
        if (!TextUtils.isEmpty(Subscribe)) {
            ArrayList<CategoryBean> list = JSONUtils.fromJson(Subscribe, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            channelList.addAll(list);
        }
        orderchannelList.clear();
        if (!TextUtils.isEmpty(Append)) {
            ArrayList<CategoryBean> list = JSONUtils.fromJson(Append, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            orderchannelList.addAll(list);
        }
    }

    /**
     * 切换到指定 id 的栏目
     *
     * @param id
     */
    public void changeCategoryBean(String id) {
        // Repeats the steps of initCategoryBeanList with the given id but only rebuilds the tabs,
        // not the pages; a null id leaves select unchanged.
        ischangeto = false;
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).is_district.equals("1")) {
                areaposion = i;
            }
        }
        String areaJson = PreferenceUtil.getString(getContext(), "areaJson" + pid);
        int areaPos = PreferenceUtil.getInt(getContext(), "areapos" + pid);
        Gson gson = new GsonBuilder().create();
        if (!TextUtils.isEmpty(areaJson)) {
            ArrayList<CategoryBean> areaList = gson.fromJson(areaJson, new TypeToken<ArrayList<CategoryBean>>() {
            }.getType());
            if (districtDragList.contains(areaList.get(areaPos))) {
                channelList.set(areaposion, areaList.get(areaPos));
            }
        }
        if (id != null) {
            for (int i = 0; i < channelList.size(); i++) {
                String tmpid = channelList.get(i).id;
                if (id.equals(tmpid)) {
                    select = i;
                    break;
                }
                if (channelList.get(i).is_district.equals("1")) {
                    areaposion = i;
                }
            }
        }
        // Re-binding the tabs is what moves the pager to the new select.
        initTabLayout();
    }

    private String cityClientId = "";

    /**
     * Chooses each page by open_type: "0" gives a two-level page when has_child is "1", otherwise
     * a news list with or without search; "1" a web page for third_url; "2" a page loaded by
     * reflection; "99" the news flow; "98" the subscription list; anything else an empty
     * BaseFragment.
     */
    private void initViewPager() {
        // Pages of the previous build are removed from the child fragment manager before the
        // list is rebuilt, so they do not stay in memory.
        if (!fragmentsList.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment old : fragmentsList) {
                transaction.remove(old);
            }
            transaction.commitNowAllowingStateLoss();
        }
        fragmentsList.clear();
        for (int i = 0; i < channelList.size(); i++) {
            CategoryBean bean = channelList.get(i);
            if ("0".equals(bean.open_type)) {//内部分类
                if ("1".equals(bean.getHas_child())) {
                    IFTwoLevelCategoryFragment fragment = IFTwoLevelCategoryFragment.newInstance(bean.getId());
                    fragmentsList.add(fragment);
                } else {
                    if (!isNeedSearch) {
                        IFRecycleViewFragment fragment = IFRecycleViewFragment.newInstance(bean, false);
                        fragmentsList.add(fragment);
                    } else {
                        IFRecycleViewFragment fragment = IFRecycleViewFragment.newInstance(bean);
                        fragmentsList.add(fragment);
                    }
                }

            } else if ("1".equals(bean.open_type)) {//网页
                WebFragment fragment = WebFragment.newInstance(bean.third_url);
                fragmentsList.add(fragment);
            } else if ("2".equals(bean.open_type)) {//第三方
                Fragment fragment = null;
                try {
                    // The class is found by name at runtime; when it or its getInstance(Activity)
                    // method is missing, or the call throws, the error is printed and an empty
                    // page takes the slot.
                    fragment = (Fragment) Class
                            .forName("com.synero.module.uar.UarInitUtil")
                            .getMethod("getInstance", Activity.class)
                            .invoke(null, getActivity());
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                if (fragment != null) {
                    fragmentsList.add(fragment);
                } else {
                    fragmentsList.add(new BaseFragment());
                }
            } else if ("99".equals(bean.open_type)) {//新闻列表
                IFNewsFlowFragment fragment = IFNewsFlowFragment.newInstance();
                fragmentsList.add(fragment);
            } else if ("98".equals(bean.open_type)) {//关注列表
                IFSubscripitionPtrFragment fragment = IFSubscripitionPtrFragment.newInstance();
                fragmentsList.add(fragment);
            } else {// 未知类型占位，保持页与栏目对齐
                fragmentsList.add(new BaseFragment());
            }
        }
        // The adapter fixes its page count to channelList.size() at construction.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(tabFragmentPagerAdapter);
        // Starts at the first page without animation; initTabLayout then moves to select.
        vPager.setCurrentItem(0, false);
        // Removing first keeps a single registration across rebuilds.
        vPager.removeOnPageChangeListener(pageChangeListener);
        vPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * setupWithViewPager makes one tab per page from the adapter titles. With more than one tab
     * and ischangeto false, it logs the choice and selects select; if select is out of range, the
     * exception leads to tab 1, which exists because the count is at least 2. It then appends one
     * blank tab after the page tabs.
     */
    private void initTabLayout() {
        tabLayout.setupWithViewPager(vPager);
        if (!ischangeto && tabLayout.getTabCount() > 1) {
            try {
                StatisticsUtils.logClickEvent("news", "0", channelList.get(select).id, channelList
                        .get(select).title, select, "");
                tabLayout.getTabAt(select).select();
            } catch (Exception e) {
                e.printStackTrace();
                tabLayout.getTabAt(1).select();
            }
        }
        tabLayout.addTab(tabLayout.newTab(), tabLayout.getTabCount());
    }

    /**
     * Inner class that reads titles from the outer channelList. The empty destroyItem skips the
     * base class's removal of pages scrolled off screen, and POSITION_NONE makes the pager treat
     * every item as changed on notifyDataSetChanged.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
        final int PAGE_COUNT;
        private List<Fragment> fragmentsList;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentsList = fragmentList;
            PAGE_COUNT = channelList.size();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CategoryBean categoryBean = channelList.get(position);
            return categoryBean.title;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 打开切换区县页面
     */
    public void showareapop() {
        Intent intent = new Intent(getContext(), IFChangeAreaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChangeAreaList", districtDragList);
        intent.putExtras(bundle);
        intent.putExtra("pid", pid);
        startActivityForResult(intent, CHANGE_AREA_CODE);
    }

    /**
     * After an area change with ischange "yes", it re-reads the saved area, rebuilds pages and
     * tabs, and then shows the district tab. After a channel edit with isorder "yes", it rebuilds
     * from the preference caches and shows clickpositon when isclick is "yes". In both cases the
     * selection comes after initTabLayout, so it overrides select.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_AREA_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().getString
                        ("ischange") != null && "yes".equals(data.getExtras().getString
                        ("ischange"))) {
                    initCategoryBeanList();
                    initViewPager();
                    initTabLayout();
                    tabLayout.getTabAt(areaposion).select();
                }

            }
        }
        if (requestCode == CHANGE_CHANNEL_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().getString
                        ("isorder") != null && "yes".equals(data.getExtras().getString("isorder"))) {
                    channelList.clear();
                    if (needHome) {
                        channelList.add(homeCategoryBeanGz);
                        channelList.add(homeCategoryBean);
                    }
                    getLocalCategoryBeanList();
                    initCategoryBeanList();
                    initViewPager();
                    initTabLayout();
                    if (data.getExtras().getString("isclick") != null &&
                            "yes".equals(data.getExtras().getString("isclick"))) {
                        int position = data.getExtras().getInt("clickpositon");
                        tabLayout.getTabAt(position).select();
                    }
                }

            }
        }
    }

    /**
     * 判断是否显示无网页面
     */
    private void showNoInternetNotice() {
        // The panel appears only when the device is offline; the retry button reloads and hides it
        // only once a connection exists.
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

    // 用于标记是否显示搜索按钮
    private boolean isNeedSearch = true;

    // 页面切换监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Stops any playing video, keeps select in step so later rebuilds show the same index, and
         * dispatches a URL-encoded event with the position, id and title of the channel.
         */
        @Override
        public void onPageSelected(int position) {
            Jzvd.releaseAllVideos();
            select = position;
            // 平台统计
            Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(
                    JSONUtils.toJson(new NativeStatEventLogBean
                            ("41400", "110"
                                    , "" + position, "" + channelList
                                    .get(position).id, "" + channelList
                                    .get(position).title, ""))));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Each view gets a time-stamped tag registered with IFBroadcastTagUtil; the actions then
        // carry the tag that util reports, so only this instance hears its area and channel
        // broadcasts, while the refresh action reaches every instance. The receiver is not
        // exported, so only broadcasts from this app arrive.
        String tag = TAG + System.currentTimeMillis();
        IFBroadcastTagUtil.getInstance().addFromTag(tag);
        fromTag = IFBroadcastTagUtil.getInstance().getFromTag();
        ownFromTag = fromTag;
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SHOW_AREA_POP" + ownFromTag);
        filter.addAction("ACTION_CHANGE_CHANNEL" + ownFromTag);
        filter.addAction("action_refresh_all_category");
        ContextCompat.registerReceiver(getActivity(), mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Registration happens in onCreateView, so each view lifetime unregisters exactly once
        // here, and its tag is dropped.
        getActivity().unregisterReceiver(mReceiver);
        IFBroadcastTagUtil.getInstance().removeFromTag(ownFromTag);
        super.onDestroyView();
    }

    /**
     * 接收切换区县、切换栏目、刷新全部栏目的广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // A refresh broadcast replaces pid and the city id before reloading; an absent extra makes
        // either field null, and a null city id sends the request without city parameters.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_SHOW_AREA_POP" + ownFromTag)) {
                showareapop();
            }
            if (intent.getAction().equals("ACTION_CHANGE_CHANNEL" + ownFromTag)) {
                String channel = intent.getStringExtra("channel");
                changeCategoryBean(channel);
            }
            if (intent.getAction().equals("action_refresh_all_category")){
                pid =intent.getStringExtra("cityNews_pid");
                cityClientId=intent.getStringExtra("city_id");
                viewRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Cancels a pending category request so its callbacks do not touch views after the
        // fragment is destroyed.
        if (categoryDisposable != null) {
            categoryDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Records the entry time under TAG and this page's dispatch URL, which onPause reads back,
     * then reloads the floating ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 平台统计
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41400?act=index");
        getAds();

    }

    /**
     * Asks for ad slot "1010"; with at least one item, the first image of the first ad of the
     * first item goes into the floating icon, and with none both the icon and its floating
     * container are hidden.
     */
    private void getAds() {
        HttpFactory.INSTANCE.getService(AdApi.class).getAdsData("1010")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data) {
                        if (data.getItems() != null && data.getItems().size() > 0) {
                            ImageUtil.getInstance().displayImage(getContext(), tvJianDu, data.getItems().get(0).ads.get(0).images.get(0).url);
                        } else {
                            floatingView.setVisibility(View.GONE);
                            tvJianDu.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * The exit time is set before the visit log is built, so the stay time covers this
     * resume-pause span; the dispatch is removed after sending.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 平台统计
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(JSONUtils
                .toJson(new NativeStatVisitLogBean(unique_id + "", "41400",
                        NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                        NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "", "", NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                        "0", "首页", "", "", "", "", ""))));
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

}
