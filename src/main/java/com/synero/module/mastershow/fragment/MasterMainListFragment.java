/*
 * Shows the paged room list in a pull-to-refresh RecyclerView and lets a logged-in user start the
 * live-application flow. onCreate builds the views, fetches the playback setting and starts the
 * first refresh; pulling restarts paging, and reaching the last row loads the next page. Each
 * rooms request runs on the io scheduler and delivers on the main thread. There, a success
 * callback drops stale responses, appends the page to the shared pagination list and stops both
 * loading indicators. The playback setting is held in a field and copied onto rooms with state 2
 * as their pages arrive.
 */
package com.synero.module.mastershow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.constant.HostConstant;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.DialogHelper;
import com.synero.module.library.util.Util;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.activity.MasterShowListActivity;
import com.synero.module.mastershow.api.MasterShowApi;
import com.synero.module.mastershow.bean.NewLiveSteamBean;
import com.synero.module.mastershow.bean.PlaySettingModel;
import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.viewholder.MasterShowMainListViewHolder;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MasterMainListFragment extends BaseFragment {
    private PullToRefreshRecycleView pullToRefreshRecycleView;
    private RecyclerView mRecyclerView;
    private LoadMoreRecycleAdapter<RoomBean> moreRecycleAdapter;
    /**
     * Shared paging state: its page counter picks the next page to request and its end flag stops
     * load-more. Its list is the same object handed to the adapter, so rows change by mutating
     * that list in place and calling notifyDataSetChanged, never by replacing it.
     */
    private Pagination<RoomBean> mPagination = new Pagination<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds "1" until the setting response arrives, and it is copied into rooms only when their
     * page is received, so a later change does not reach rows already in the list.
     */
    private String playSetting = "1";
    /**
     * Advanced on each refresh so room responses from an earlier list are ignored.
     */
    private int listGeneration = 0;


    public static MasterMainListFragment newInstance(boolean isShowTitle, boolean isShowBack) {
        MasterMainListFragment masterMainListFragment = new MasterMainListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitle", isShowTitle);
        bundle.putBoolean("showBack", isShowBack);
        masterMainListFragment.setArguments(bundle);
        return masterMainListFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mastershow_main_list_fragment);
        boolean isShowTitle = false, isShowBack = false;
        if (getArguments() != null) {
            isShowTitle = getArguments().getBoolean("showTitle", false);
            isShowBack = getArguments().getBoolean("showBack", false);
            if (isShowTitle) {
                setTitleView("示例家园").getLeftImage().setVisibility(isShowBack ? View.VISIBLE : View.GONE);
            }
        }
        initView();
        // The setting request and the first rooms request run independently, so if the rooms page
        // answers first, its replay rooms get the current playSetting, which is "1" on the first
        // load.
        getPlaySetting();
        viewRefresh();
    }

    private void initView() {
        pullToRefreshRecycleView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.mainListRecycleView);
        mRecyclerView = pullToRefreshRecycleView.getRefreshableView();
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, 0, ContextCompat.getColor(getContext(), com.synero.module.framework.R.color.DividerLineGray)));

        moreRecycleAdapter = new LoadMoreRecycleAdapter<>(R.layout.mastershow_video_list_item, MasterShowMainListViewHolder.class, mPagination.list);
        moreRecycleAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RoomBean>() {
            @Override
            public void onItemClick(EfficientAdapter<RoomBean> efficientAdapter, View view, RoomBean o, int i) {
                Bundle bundle = new Bundle();
                // Passes a copy of every loaded room plus the tapped index. The ArrayList copy
                // gives putSerializable a concrete Serializable list and a snapshot that later
                // page loads do not change.
                bundle.putSerializable("roomBean", new ArrayList<>(mPagination.list));
                bundle.putInt("position", i);
                Intent intent = new Intent(getContext(), MasterShowListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(moreRecycleAdapter);

        pullToRefreshRecycleView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        pullToRefreshRecycleView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        getContentView().findViewById(R.id.startLive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-tap guard runs first, so a rapid second tap sends no second check
                // request.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                if (isLogin()){
                    checkLive();
                }
            }
        });
    }


    @Override
    public void viewRefresh() {
        super.viewRefresh();
        getPlaySetting();
        // Bumping the generation before paging is reset means a rooms request still in flight,
        // whether from a refresh or a load-more, is discarded when it returns instead of adding
        // its page to the new list.
        listGeneration++;
        mPagination.reset();
        getMainListData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // Once a response has marked the last page, reaching the bottom sends no request until the
        // next refresh.
        if (!mPagination.end) getMainListData();
    }
    private void  getPlaySetting(){
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getPlaySetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlaySettingModel>(getContext()) {
                    @Override
                    protected void onHandleSuccess(PlaySettingModel dataResult) {
                        playSetting =dataResult.getZhuboxiu_auto_play();

                    }
                });
    }

    private void getMainListData() {
        // The generation is captured when the request starts and compared on success. For example,
        // a load-more started at generation 3 that returns after a pull-to-refresh raised it to 4
        // is ignored, leaving both the list and the page counter untouched.
        final int generation = listGeneration;
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .getRooms(mPagination.page + "", "15")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<MetaData<RoomBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<RoomBean> metaData) {
                        if (generation != listGeneration) {
                            return;
                        }
                        // Clearing here, as a page-1 response arrives, keeps that page from being
                        // appended after rows of an earlier list.
                        if (mPagination.page == 1) {
                            mPagination.list.clear();
                        }
                        // For example, current_page 3 with page_count 3 marks the pagination
                        // finished, and so does an empty result with current_page 1 and page_count
                        // 0.
                        if (metaData.get_meta().getCurrent_page() >= metaData.get_meta().getPage_count())
                            mPagination.end();
                        // rooms that are in replay state get the auto-play setting
                        for (int i = 0; i < metaData.getItems().size(); i++) {
                            // The setting is applied to this page's items before they join the
                            // list, so each replay room carries the value that was current when
                            // its page arrived.
                            if (metaData.getItems().get(i).getState()==2) {
                                metaData.getItems().get(i).setPlaysetting(playSetting);
                            }
                        }
                        // The counter advances only on a successful, current response, so after a
                        // failed page the next load-more requests the same page again.
                        mPagination.pageAdd();
                        mPagination.list.addAll(metaData.getItems());
                        moreRecycleAdapter.notifyDataSetChanged();
                        pullToRefreshRecycleView.onRefreshComplete();
                        pullToRefreshRecycleView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        pullToRefreshRecycleView.onRefreshComplete();
                        pullToRefreshRecycleView.onLoadingMoreComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNoInternetNotice();
                    }
                });
    }
    private void checkLive() {
        HttpFactory.INSTANCE.getService(MasterShowApi.class)
                .checkLive(AppCenter.INSTANCE.appConfig().getCityId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<NewLiveSteamBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(NewLiveSteamBean checkBean) {
                            // States 1 and 4 both show the under-review notice, whose buttons do
                            // nothing. State 2 dispatches the native pushflow route, and state 3
                            // shows the rejection dialog, whose confirm opens the application
                            // page.
                            if (checkBean.getState() == 1||checkBean.getState() == 4){
                                DialogHelper.showAlertOneBtn(getActivity(), "你提交的申请正在审核中，请耐心等待", "确定", new DialogHelper.DialogHelperImp() {
                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void confirm() { }
                                });
                            }else if (checkBean.getState() == 2){
                                Dispatcher.dispatch("native://pushflow/?act=index");
                            }else if (checkBean.getState() == 3){
                                DialogHelper.showAlert(getActivity(), "你提交的申请未通过，请重新提交", new DialogHelper.DialogHelperImp() {
                                    @Override
                                    public void confirm() {
                                        Dispatcher.dispatch(HostConstant.App_Host + "spa/live/apply");
                                    }

                                    @Override
                                    public void cancel() { }
                                });
                            }else{
                                // Any other state, including 0 or an unrecognised code, goes
                                // straight to the application page with no dialog.
                                Dispatcher.dispatch(HostConstant.App_Host + "spa/live/apply");
                            }
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }
                });
    }
    private void showNoInternetNotice() {
        final RelativeLayout rlNotInternet = (RelativeLayout) getContentView().findViewById(R.id.rlNoInternet);
        rlNotInternet.setVisibility(View.VISIBLE);
        Button reConnectButton = (Button) getContentView().findViewById(R.id.reConnectButton);
        // setOnClickListener replaces any earlier listener, so repeated errors leave a single
        // handler. Retry hides the panel only when NetworkUtils reports a connection; otherwise
        // the panel stays visible.
        reConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
