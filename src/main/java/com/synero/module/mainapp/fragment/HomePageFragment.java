package com.synero.module.mainapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.ad.utils.PopAdShowUtils;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.information.fragment.IFMainFragment;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.mainapp.R;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

public class HomePageFragment extends BaseFragment {

    private RelativeLayout rlStatusBar;
    private ImageView ivLogo;

    private ImageView ivQrcode;

    private TextView tvSearch;

    private TextView tvTopFabu;

    private PopupWindow popFabu;

    private ImageView ivTopTitle;

    /**
     * Always stores an empty "url" argument.
     */
    public static HomePageFragment newInstance() {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putString("url", "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before initView because every view lookup reads getContentView();
        // initTopTitleView follows initView since it loads into ivTopTitle, which initView
        // assigns.
        setContentView(R.layout.homepage_tab_fragment);
        if (getArguments() != null) {
            getArguments().getString("url");
        }
        initView();
        initTopTitleView();
        // The no-argument Handler binds to the current thread's looper, here the main thread in
        // onCreate, so the ad fetch starts on it 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdsAll();
            }
        }, 2000);

    }


    private void initView() {
        rlStatusBar = getContentView().findViewById(R.id.rlStatusBar);
        rlStatusBar = getContentView().findViewById(R.id.rlStatusBar);
        // Any exception while resizing is swallowed, and the bar keeps the height given by its
        // layout.
        try {
            ViewGroup.LayoutParams layoutParams = rlStatusBar.getLayoutParams();
            layoutParams.height = ImmersionBar.getStatusBarHeight(getActivity());
            rlStatusBar.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

        ivLogo = getContentView().findViewById(R.id.iv_logo);
        ImageUtil.getInstance().setGrayImageView(ivLogo);
        String cityName = PreferenceUtil.getString(getContext(), "cityName");

        ivQrcode = getContentView().findViewById(R.id.iv_qrcode);
        ivQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://qrcode?act=index", getContext());
            }
        });

        tvTopFabu = getContentView().findViewById(R.id.tv_top_fabu);
        tvTopFabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });

        ivTopTitle = getContentView().findViewById(R.id.iv_top_title);

        tvSearch = getContentView().findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://news?act=search", getContext());
            }
        });
        // The popup is built here so that showPopWindow, which skips showing while popFabu is
        // null, has something to show.
        initPopWindow();

        // The news list is added as a child fragment unless one was restored into the container.
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            IFMainFragment iFMainFragment = IFMainFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.container, iFMainFragment).commit();
        }
    }

    private void showPopWindow() {
        if (null != popFabu) {
            // Measuring with unspecified specs gives the popup its natural width; x = button width
            // minus popup width lines up the right edges, e.g. a 120 px button and a 300 px popup
            // give x = -180.
            popFabu.getContentView().measure(0, 0);
            int x = tvTopFabu.getWidth() - popFabu.getContentView().getMeasuredWidth();
            popFabu.showAsDropDown(tvTopFabu, x, 0);
        }
    }

    private void initPopWindow() {
        View pView = LayoutInflater.from(getContext()).inflate(R.layout.if_hp_pop_view, null);
        // Made focusable, so while shown the popup takes key input such as back.
        popFabu = new PopupWindow(pView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tvPop1 = pView.findViewById(R.id.tv_pop_1);
        tvPop1.setOnClickListener(v -> {
            Dispatcher.dispatch("native://42200?act=tabBarHome", getContext());
            popFabu.dismiss();
        });

        TextView tvPop2 = pView.findViewById(R.id.tv_pop_2);
        tvPop2.setOnClickListener(v -> {
            // The second and third items ignore rapid repeat taps via Util.isFastDoubleClick; the
            // first item has no such check.
            if (Util.isFastDoubleClick()) {
                return;
            }
            Dispatcher.dispatch("native://41300/?act=index&title=监督台", getContext());
            popFabu.dismiss();
        });

        TextView tvPop3 = pView.findViewById(R.id.tv_pop_3);
        tvPop3.setOnClickListener(v -> {
            if (Util.isFastDoubleClick()) {
                return;
            }
            Dispatcher.dispatch("native://42600/?act=index", getContext());
            popFabu.dismiss();
        });
    }

    private void initTopTitleView() {
        // The top background image URL comes from the main-tab config data.
        ImageUtil.getInstance().displayImage(getActivity(), ivTopTitle, ConfigDataUtil.getMainTabIndex().getIndex_top_bg());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void getAdsAll() {
        // Builds a comma list of batch ids: "" plus "1002" gives "1002", then adding "1003" gives
        // "1002,1003".
        String adBatchIds = "";
        adBatchIds = addAdBatchs(adBatchIds, "1002");
        adBatchIds = addAdBatchs(adBatchIds, "1003");
        // Returns without a request when no batch id was added.
        if (TextUtils.isEmpty(adBatchIds)) {
            return;
        }
        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(adBatchIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data) {
                        // A null item list ends handling and leaves the views unchanged.
                        if (data.getItems() == null) {
                            return;
                        }
                        for (int i = 0; i < data.getItems().size(); i++) {
                            AdCollection adCollection = data.getItems().get(i);
                            // Each item is checked against both positions on its own, and only the
                            // first ad of batch 1002 is used.
                            if (adCollection.position == 1002) {
                                if (adCollection.ads != null && adCollection.ads.size() > 0) {
                                    tvSearch.setText(adCollection.ads.get(0).title);

                                    // Replaces the default search click so it carries the ad's
                                    // dispatch url and its title as q, both URL-encoded.
                                    tvSearch.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (Util.isFastDoubleClick()) {
                                                return;
                                            }
                                            // The one-argument URLEncoder.encode uses the platform
                                            // default charset; "" + title turns a null title into
                                            // the text "null" before encoding.
                                            Dispatcher.dispatch("native://news?act=search&url=" + URLEncoder.encode(adCollection.ads.get(0).dispatch) + "&q=" + URLEncoder.encode("" + adCollection.ads.get(0).title), getContext());
                                        }
                                    });

                                }
                            }
                            if (adCollection.position == 1003) {
                                PopAdShowUtils.showAdPopwindow(getActivity(), adCollection);
                            }

                        }

                    }

                });

    }

    /**
     * Appends batch with a comma separator when the list is non-empty; an empty or "0" batch
     * leaves the list unchanged, e.g. ("1002", "0") returns "1002".
     */
    private String addAdBatchs(String adBatchs, String batch) {
        String adTempBatchs = adBatchs;
        if (!TextUtils.isEmpty(batch) && !"0".equals(batch)) {
            if (adBatchs.length() > 0) {
                adTempBatchs = adBatchs + "," + batch;
            } else {
                adTempBatchs = adBatchs + batch;
            }
        }
        return adTempBatchs;
    }


}
