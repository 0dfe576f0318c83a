/*
 * Builds the activity home list, a pull-to-refresh RecyclerView whose adapter holds ActivityEntity
 * rows of type 0 (ad banner), 1 (filter bar), 2 (two items per row) or 3 (one item per row).
 * getAds and loadActivityList fetch over the network and edit the same adapter on the main thread.
 * A page-1 response rebuilds the fixed rows through resetData, and later pages append to them. The
 * filter panel slides in and out through hideConditionView, and picking tags there replaces
 * selectedTagsEntity and reloads page 1. onResume and onPause time the visit and dispatch a visit
 * log.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.bean.NativeStatVisitLogBean;
import com.synero.module.framework.bean.NativeStatVisitLogRefControl;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.adapter.ListRecyclerAdapter;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.entity.SelectedTagsEntity;
import com.synero.module.saasactivity.services.ActivityService;
import com.synero.module.saasactivity.util.ActivityConstant;
import com.synero.module.saasactivity.view.ConditionView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * @ Description:活动首页
 */
public class ActivityMainFragment extends BaseFragment{

    private ConditionView conditionView;

    private PullToRefreshRecycleView ptr_view;
    private ListRecyclerAdapter mAdapter;

    /**
     * Last ad collection received; resetData uses it to put the banner back at index 0 after a
     * page-1 reload.
     */
    private AdCollection adCollection = null;

    /**
     * Page number of the last successful response, taken from the server's meta rather than from
     * the page that was requested.
     */
    private int mPage = 1;//当前分页
    /**
     * Set once the current page reaches the server's page count; while it is set, reaching the
     * last item requests nothing.
     */
    private boolean pageEnd = false;//是否最后一页

    /**
     * Current filter choice. Its three tag ids go into every list request, and the filter row
     * added by initView and resetData points at this object.
     */
    private SelectedTagsEntity selectedTagsEntity = new SelectedTagsEntity();

    //header
    private LinearLayout conditionButton;
    private ImageView iv_back;
    private ImageButton ib_barcode;

    private boolean needBack = true;
    private boolean needQRcode = true;

    /**
     * The one-argument form always shows the QR button.
     */
    public static ActivityMainFragment newInstance(boolean needBack) {
        ActivityMainFragment fragment = new ActivityMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("needBack", needBack);
        args.putBoolean("needQRcode", true);
        fragment.setArguments(args);
        return fragment;
    }

    public static ActivityMainFragment newInstance(boolean needBack, boolean needQRcode) {
        ActivityMainFragment fragment = new ActivityMainFragment();
        Bundle args = new Bundle();
        args.putBoolean("needBack", needBack);
        args.putBoolean("needQRcode", needQRcode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both flags keep their true defaults.
        if (getArguments() != null) {
            needBack = getArguments().getBoolean("needBack", true);
            needQRcode = getArguments().getBoolean("needQRcode", true);
        }
        setContentView(R.layout.activity_fragment_main);
        // The views are built in onCreate, so everything below finds them through getContentView.
        initView();
    }

    private void initView(){
        RelativeLayout rlStatusBar = getContentView().findViewById(R.id.rlStatusBar);
        // Sizes the spacer to the status bar height; any exception is swallowed and the layout
        // height stays as inflated.
        try {
            //设置沉浸式
            ViewGroup.LayoutParams params = rlStatusBar.getLayoutParams();
            params.height = ImmersionBar.getStatusBarHeight(getActivity());
            rlStatusBar.setLayoutParams(params);
        }catch (Exception e){

        }

        iv_back=getContentView().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });
        if(needBack){
            iv_back.setVisibility(View.VISIBLE);
        }else{
            iv_back.setVisibility(View.GONE);
        }

        ib_barcode=getContentView().findViewById(R.id.ib_barcode);
        ib_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://qrcode/?act=index", getContext());
            }
        });
        if(needQRcode){
            ib_barcode.setVisibility(View.VISIBLE);
        }else{
            ib_barcode.setVisibility(View.GONE);
        }

        conditionButton=getContentView().findViewById(R.id.conditionButton);
        conditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideConditionView takes true to slide the panel out, so a hidden (GONE) panel is
                // passed false to slide it in.
                if(conditionView.getVisibility()==View.GONE){
                    hideConditionView(false);
                }else{
                    hideConditionView(true);
                }
            }
        });
        //先展示默认值
        selectedTagsEntity.getStateTag().setName("热门");

        ptr_view = getContentView().findViewById(R.id.ptr_view);

        // Seeds a type 1 filter row so the filter bar shows before any response arrives.
        ActivityEntity activityEntity = new ActivityEntity();
        activityEntity.type = 1;
        activityEntity.conditionEntity = selectedTagsEntity;
        ArrayList<ActivityEntity> list  = new ArrayList<>();
        list.add(activityEntity);
        mAdapter = new ListRecyclerAdapter(list);

        conditionView = getContentView().findViewById(R.id.conditionView);
        conditionView.setTagSelectListener(new ConditionView.TagSelectListener() {
            @Override
            public void success(SelectedTagsEntity selectedTagsEntity) {
                // Replaces the field rather than mutating it. The filter row already in the
                // adapter keeps the old object until the page-1 reload calls resetData.
                ActivityMainFragment.this.selectedTagsEntity = selectedTagsEntity;
                loadActivityList(1);
                hideConditionView(true);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ptr_view.getRefreshableView().setLayoutManager(linearLayoutManager);
        ptr_view.getRefreshableView().setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull refresh reloads both the ads and page 1.
                getAds();
                loadActivityList(1);
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!pageEnd) {
                    // Asks for the page after the last one the server returned.
                    loadActivityList(mPage+1);
                }
            }
        });
        // Both requests run together and either may finish first. If page 1 arrives later,
        // resetData re-adds the banner from adCollection; if ads arrive later, getAds inserts the
        // banner at index 0.
        getAds();
        loadActivityList(1);
    }

    /**
     * Rebuilds the fixed rows for a page-1 response: the optional banner at index 0, then the
     * filter row. List rows follow at index 1 or 2.
     */
    private void resetData(){
        mAdapter.clear();
        if (adCollection != null){
            ActivityEntity activityEntity = new ActivityEntity();
            activityEntity.type = 0;
            activityEntity.ads = adCollection;
            mAdapter.add(0, activityEntity);
        }

        ActivityEntity activityEntitystate = new ActivityEntity();
        activityEntitystate.type = 1;
        activityEntitystate.conditionEntity = selectedTagsEntity;
        mAdapter.add(activityEntitystate);
    }

    private void getAds() {
        String data="1201";

        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> metaData) {
                        // A null or empty item list leaves the current banner and adCollection
                        // unchanged.
                        if(metaData.getItems() == null) return;

                        if (metaData.getItems().size() > 0){
                             adCollection = metaData.getItems().get(0);
                            //替换已有的广告项
                            if (mAdapter.get(0).type == 0) {
                                mAdapter.removeAt(0);
                            }
                            ActivityEntity activityEntity = new ActivityEntity();
                            activityEntity.type = 0;
                            activityEntity.ads = adCollection;
                            mAdapter.add(0, activityEntity);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The offline panel appears only if the device reports no connection (see
                        // showNoInternetNotice).
                        showNoInternetNotice();
                    }
                });
    }

    private void loadActivityList(int page){
        HttpFactory.INSTANCE
                .getService(ActivityService.class)
                .getActvityList(selectedTagsEntity.getStateTag().getId(), selectedTagsEntity.getAreaTag().getId(), selectedTagsEntity.getTagTag().getId(), page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityListDTO>(getActivity()){
                    @Override
                    protected void onHandleSuccess(ActivityListDTO activityListDTO) {
                        // Whether the list resets depends on the page the server reports, not on
                        // the page argument.
                        int pageIndex = activityListDTO.get_meta().getCurrent_page();
                        if(pageIndex == 1){
                            resetData();
                        }
                        //0是广告页，1是筛选项，2是双列表，3单列表
                        if ((ActivityConstant.Style_Activity_Show == 1)) {
                            for (int index = 0; index < activityListDTO.getItems().size(); index+=2) {
                                ActivityItemEntity item1 = activityListDTO.getItems().get(index);
                                ActivityItemEntity item2 = null;
                                if (index + 1 < activityListDTO.getItems().size()) {
                                    item2 = activityListDTO.getItems().get(index + 1);
                                }

                                ActivityEntity activityEntity = new ActivityEntity();
                                activityEntity.type = 2;
                                activityEntity.leftItemEntity = item1;
                                activityEntity.rightItemEntity = item2;
                                mAdapter.add(activityEntity);
                            }
                        } else {
                            // In any other style, each item gets its own type 3 row and
                            // rightItemEntity is left unset.
                            for (int index = 0; index < activityListDTO.getItems().size(); index++) {
                                ActivityEntity activityEntity = new ActivityEntity();
                                activityEntity.type = 3;
                                activityEntity.leftItemEntity = activityListDTO.getItems().get(index);
                                mAdapter.add(activityEntity);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mPage = activityListDTO.get_meta().getCurrent_page();
                        // Example: current page 3 with page_count 3 sets pageEnd to true; a
                        // page_count of 0 also sets it.
                        pageEnd = mPage >= activityListDTO.get_meta().getPage_count();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The refresh and load-more indicators are cleared here and in onComplete,
                        // so they stop whether the stream fails or finishes.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * A show value of true slides the panel from 0 to minus DensityUtil.getHeight and hides it at
     * the end. false makes it visible, resets it with restView, then slides it from that offset
     * down to 0.
     */
    private void hideConditionView(final boolean show){
        float fromYDelta;
        float toYDelta;

        if (show) {
            fromYDelta = 0f;
            toYDelta = (float) (-DensityUtil.getHeight(getContext()));
        } else {
            // The panel must be VISIBLE before the animation starts, or nothing would be drawn
            // while it slides in.
            conditionView.setVisibility(View.VISIBLE);
            conditionView.restView();
            fromYDelta = (float) (-DensityUtil.getHeight(getContext()));
            toYDelta = 0f;
        }

        TranslateAnimation animation = new TranslateAnimation(0f, 0f, fromYDelta, toYDelta);
        animation.setInterpolator(new LinearInterpolator());

        // The slide lasts 300 ms at constant speed and starts at once.
        animation.setDuration(300);
        animation.setStartOffset(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the slide-out ends, so the panel is seen moving away
                // first.
                if (show) {
                    conditionView.setVisibility(View.GONE);
                }

                int left = conditionView.getLeft();
                int width = conditionView.getWidth();
                int height = conditionView.getHeight();
                conditionView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        conditionView.startAnimation(animation);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this fragment's entry time under TAG and the dispatch URL; onPause reads both
        // back.
        NativeStatVisitLogRefControl.INSTANCE.set_in_time(TAG);
        NativeStatVisitLogRefControl.INSTANCE.set_dispatch("native://41100?act=index");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The out time is set before the bean is built, so the stay time read below covers this
        // visit.
        NativeStatVisitLogRefControl.INSTANCE.set_out_time(TAG);
        NativeStatVisitLogBean nativeStatVisitLogBean = new NativeStatVisitLogBean(
                "" + unique_id,
                "" + "41100",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_in_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_out_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_stay_time(TAG),
                "" + NativeStatVisitLogRefControl.INSTANCE.get_ref_dispatch(),
                "",
                "" + NativeStatVisitLogRefControl.INSTANCE.get_dispatch(),
                "0",
                "活动",
                "",
                "",
                "",
                "",
                "");
        String jsonStr = JSONUtils.toJson(nativeStatVisitLogBean);
        // The JSON is URL-encoded so it can travel as the detail query parameter of the dispatch
        // URL.
        Dispatcher.dispatch("native://nativestat/?act=visitlog&detail=" + URLEncoder.encode(jsonStr));
        // Clears the dispatch URL set in onResume once the log has been sent.
        NativeStatVisitLogRefControl.INSTANCE.remove_dispatch();
    }

    private void showNoInternetNotice(){
        // Only a missing connection shows the panel; a failed request while online shows nothing
        // here.
        if (!NetworkUtils.isConnected()) {
            RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);

            Button reConnectButton = getContentView().findViewById(R.id.reConnectButton);
            reConnectButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads the ads and page 1 only when a connection is back; otherwise
                    // the panel stays visible.
                    if (NetworkUtils.isConnected()) {
                        getAds();
                        loadActivityList(1);
                        rlNotInternet.setVisibility(View.GONE);
                    }else{
                        rlNotInternet.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
