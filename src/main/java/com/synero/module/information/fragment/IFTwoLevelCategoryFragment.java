/*
 * Builds a tab strip and view pager of child pages for the category pid, using the categories
 * returned by getCategoryData. When a saved "cityId" preference is present, the city is also sent
 * with the request. The response items are filtered into channelList, and initViewPager creates
 * one fragment per kept category based on its open_type, including nested instances of this same
 * fragment for categories with children. fragmentsList and channelList therefore stay
 * index-aligned, which the pager adapter, the tab titles and the page-change event log all rely
 * on. onResume records an entry time and onPause sends a visit log, while onDestroy disposes of a
 * pending category request.
 */
package com.synero.module.information.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.android.material.tabs.TabLayout;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.framework.web.WebFragment;
import com.synero.module.information.R;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.CategoryBean;
import com.synero.module.information.model.CategoryListBean;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class IFTwoLevelCategoryFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager vPager;
    private List<Fragment> fragmentsList = new ArrayList<>();
    private ArrayList<CategoryBean> channelList = new ArrayList<>();
    /**
     * The value "1" is used only when no arguments bundle exists at all.
     */
    private String pid = "1";

    private String city_client_id = "";

    /**
     * The subscription is captured in doOnSubscribe so that onDestroy can cancel a request that is
     * still in flight.
     */
    private Disposable categoryDisposable;

    public static IFTwoLevelCategoryFragment newInstance(String category_id) {
        IFTwoLevelCategoryFragment f = new IFTwoLevelCategoryFragment();
        Bundle args = new Bundle();
        args.putString("pid", category_id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_two_level_category_fragment);

        // The city is read once here, so a later city change is not picked up until the fragment
        // is recreated.
        city_client_id = PreferenceUtil.getString(getContext(), "cityId");
        if (getArguments() != null) {
            // A bundle without a "pid" key gives an empty string here, not the "1" default.
            pid = getArguments().getString("pid", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first, because the success callback builds the pager and tabs from
        // tabLayout and vPager.
        initView();
        viewRefresh();
    }

    private void initView() {
        tabLayout = getContentView().findViewById(R.id.tabLayout);
        vPager = getContentView().findViewById(R.id.vPager);
    }

    /**
     * 获取分类列表
     */
    public void getCategoryBeanList() {
        HttpFactory factory = HttpFactory.INSTANCE;
        InformationApi interfaceClass = factory.getService(InformationApi.class);
        Observable<com.synero.module.framework.bean.DataResult<CategoryListBean>> observable;

        // With no saved city, only pid is sent; otherwise the city id is passed as both the second
        // and third argument.
        if (TextUtils.isEmpty(city_client_id)) {
            observable = interfaceClass.getCategoryData(pid + "");
        } else {
            observable = interfaceClass.getCategoryData(pid + "", city_client_id + "", city_client_id + "");
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        categoryDisposable = disposable;
                    }
                })
                .subscribe(new BaseObserver<CategoryListBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(CategoryListBean categoryListBean) {
                        // The order matters: initViewPager builds pages from the channelList that
                        // handleData has just filtered.
                        handleData(categoryListBean.getItems());
                        initViewPager();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg) {
                        super.onHandleError(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        showNoInternetNotice();
                    }
                });
    }

    /**
     * Keeps categories whose tj or is_subscribe is "1".
     */
    private void handleData(List<CategoryBean> itemsBean) {
        // The list is cleared first, so each response replaces the channels. A category with both
        // flags set is still added only once because of the else-if.
        channelList.clear();
        for (int i = 0; i < itemsBean.size(); i++) {
            if ("1".equals(itemsBean.get(i).getTj())) {
                channelList.add(itemsBean.get(i));
            } else if ("1".equals(itemsBean.get(i).getIs_subscribe())) {
                channelList.add(itemsBean.get(i));
            }
        }
    }

    private void initViewPager() {
        // Each refresh discards the old page fragments and builds new ones together with a new
        // adapter.
        fragmentsList.clear();

        for (int i = 0; i < channelList.size(); i++) {
            CategoryBean bean = channelList.get(i);
            // open_type "0" gives a nested IFTwoLevelCategoryFragment using the category id as its
            // pid when has_child is "1", and a plain news list otherwise. "1" opens third_url in a
            // WebFragment, "2" loads a fragment by reflection, "99" is the news flow and "98" is
            // the subscription list. Any other value gets an empty BaseFragment so page positions
            // still match the channel positions.
            if ("0".equals(bean.open_type)) {
                if ("1".equals(bean.getHas_child())) {
                    IFTwoLevelCategoryFragment fgt = newInstance(bean.getId());
                    fragmentsList.add(fgt);
                } else {
                    IFRecycleViewFragment fgt = IFRecycleViewFragment.newInstance(bean);
                    fragmentsList.add(fgt);
                }
            } else if ("1".equals(bean.open_type)) {
                WebFragment webFragment = WebFragment.newInstance(bean.third_url);
                fragmentsList.add(webFragment);
            } else if ("2".equals(bean.open_type)) {
                Fragment uarRecommendFgt = null;
                try {
                    // getInstance is invoked with a null receiver, so it must be a static method
                    // taking an Activity. If the class, the method or the call fails,
                    // uarRecommendFgt stays null and a placeholder page is used instead.
                    Class className = Class.forName("com.synero.module.uar.UarInitUtil");
                    Method m = className.getMethod("getInstance", Activity.class);
                    uarRecommendFgt = (Fragment) m.invoke(null, getActivity());
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }

                if (uarRecommendFgt != null) {
                    fragmentsList.add(uarRecommendFgt);
                } else {
                    //展示占位
                    BaseFragment baseFragment = new BaseFragment();
                    fragmentsList.add(baseFragment);
                }

            } else if ("99".equals(bean.open_type)) {
                IFNewsFlowFragment fgt = IFNewsFlowFragment.newInstance();
                fragmentsList.add(fgt);
            } else if ("98".equals(bean.open_type)) {
                IFSubscripitionPtrFragment fgt = IFSubscripitionPtrFragment.newInstance();
                fragmentsList.add(fgt);
            } else {// 未知类型占位，保持页与栏目对齐
                fragmentsList.add(new BaseFragment());
            }
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList);
        vPager.setAdapter(adapter);
        vPager.setCurrentItem(0, false);
        vPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // setupWithViewPager creates one tab per adapter page, so getTabAt returns a tab for each
        // index below getCount.
        tabLayout.setupWithViewPager(vPager);

        // Any exception while customizing the tabs is printed and stops the remaining tabs from
        // being customized, but the pager itself is already set up.
        try {
            for (int i = 0; i < adapter.getCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.if_two_level_tab_item);
                if (i == 0) {
                    // The first tab's text is marked selected by hand, because the pager starts at
                    // page 0 before the selection listener below is attached.
                    tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                }
                TextView txt_top = (TextView) tab.getCustomView().findViewById(R.id.tv_tab);
                txt_top.setText(channelList.get(i).title);
            }

            // The selected flag on tv_tab is switched on and off here so the custom tab view
            // reflects which tab is current.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tab.getCustomView().findViewById(R.id.tv_tab).setSelected(true);
                    vPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.getCustomView().findViewById(R.id.tv_tab).setSelected(false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentsList;
        /**
         * The page count is fixed when the adapter is created, from channelList.size(), which
         * equals the number of fragments built, one per channel.
         */
        final int PAGE_COUNT;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentsList = list;
            this.PAGE_COUNT = channelList.size();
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
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a notify, so the pages
            // are recreated rather than reused.
            return POSITION_NONE;
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // 页面切走后不需要进行播放处理或暂停
            Jzvd.releaseAllVideos();

            // Any playing video is released before the switch is logged as event "41400"/"110".
            // The position indexes channelList directly, which works because pages and channels
            // share the same positions.
            Dispatcher.dispatch("native://nativestat/?act=eventlog"
                    + "&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean(
                    "41400",
                    "110",
                    position + "",
                    channelList.get(position).id + "",
                    channelList.get(position).title + "",
                    ""))) + "");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    @Override
    public void viewRefresh() {
        // A refresh reloads the categories, and the success callback rebuilds the whole pager and
        // all the tabs.
        getCategoryBeanList();
    }

    @Override
    public void onDestroy() {
        // The request is disposed before super.onDestroy so that no callback reaches views that
        // are being torn down.
        if (categoryDisposable != null) {
            categoryDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The entry time is recorded under TAG, and onPause uses it to compute the stay time.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41400?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        //dispatch上报
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        // The exit time is set just before this, so the in, out and stay times read here all
        // belong to the same visit.
        Dispatcher.dispatch("native://nativestat/?act=visitlog"
                + "&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatVisitLogBean(
                unique_id + "",
                "41400",
                NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG) + "",
                NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch() + "",
                "",
                NativeStatVisitLogRefControl.INSTANCE.get_dispatch() + "",
                "0",
                "首页",
                "",
                "",
                "",
                "",
                ""))));

        // The dispatch set in onResume is cleared once it has been reported, so it is not reused
        // for a later visit.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }


    /**
     * 无网络提示
     */
    private void showNoInternetNotice() {
        // The retry button only refreshes and hides the notice when the connection is back;
        // otherwise the notice stays visible.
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
