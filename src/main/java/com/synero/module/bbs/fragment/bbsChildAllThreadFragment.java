package com.synero.module.bbs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.bbs.R;
import com.synero.module.bbs.activity.bbsFaTieActivity;
import com.synero.module.bbs.adapter.bbsMainTypeAdapter;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.bbs.model.bbsNoticeBean;
import com.synero.module.bbs.model.bbsThreadsCommentsBean;
import com.synero.module.bbs.model.bbsThreadsDetailBean;
import com.synero.module.bbs.util.AddCreditUtil;
import com.synero.module.bbs.widget.bbsSimpleDialog;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

public class bbsChildAllThreadFragment extends BaseFragment {
    public final static String change_bbs_tab = "change_bbs_tab";
    public final static String DATAREFRESH = "com.synero.bbs.datarefresh";

    private BaseWiseActivity mActivity;
    private boolean showBack = true;
    private String title = "";
    private String circle_id = "";
    private String cirlceName;
    private String order = "0";
    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    private Button release_Btn;
    private bbsMainTypeAdapter mAdapter;
    private bbsSimpleDialog simpleDialog;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(change_bbs_tab)) {
                order = intent.getStringExtra("order");
                changeBBSTabHttpData();
            }
            if (intent.getAction().equals("com.synero.bbs.replyShaiBarMainFragment")) {
                bbsThreadsCommentsBean shaiBarPostsDataBean = (bbsThreadsCommentsBean) intent.getSerializableExtra("ShaiBarPostsDataBean");
                String shaiBarId = intent.getStringExtra("thread_id");
                String upLoad = intent.getStringExtra("isLike");//1 是点赞 其余是上传评论

                for (int a = 0; a <= mPagination.list.size() - 1; a++) {
                    if (mPagination.list.get(a).getBaoliaoItem() != null && shaiBarId.equals(mPagination.list.get(a).getBaoliaoItem().getId())) {
                        String comments_ct = mPagination.list.get(a).getBaoliaoItem().getLikes_ct();
                        if ("1".equals(upLoad)) {
                            mPagination.list.get(a).getBaoliaoItem().setLikes_ct("" + (Integer.valueOf(comments_ct) + 1));
                            mAdapter.notifyItemChanged(a);
                            break;
                        } else {
                            String items_ct = mPagination.list.get(a).getBaoliaoItem().getComments_ct();
                            mPagination.list.get(a).getBaoliaoItem().setComments_ct("" + (Integer.valueOf(items_ct) + 1));
                            mPagination.list.get(a).getBaoliaoItem().getComments().add(0, shaiBarPostsDataBean);
                            mAdapter.notifyItemChanged(a);
                            break;
                        }
                    }
                }
            }
            if (intent.getAction().equals(DATAREFRESH)) {
                String shaiBarId = intent.getStringExtra("thread_id");
                String likes = intent.getStringExtra("likes");
                for (int a = 0; a < mPagination.list.size(); a++) {
                    if (mPagination.list.get(a).getBaoliaoItem() != null && shaiBarId.equals(mPagination.list.get(a).getBaoliaoItem().getId())) {
                        mPagination.list.get(a).getBaoliaoItem().setLikes_ct("" + likes);
                        mAdapter.notifyItemChanged(a);
                    }
                }
            }
        }
    };
    private Pagination<bbsHomeTypeBean> mPagination = new Pagination<>();
    private int change_bbs_tab_index = 3;

    public static bbsChildAllThreadFragment newInstance(String title, String circle_id, boolean showBack) {
        bbsChildAllThreadFragment fragment = new bbsChildAllThreadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("circle_id", circle_id);
        bundle.putBoolean("showBack", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.bbs_fragment_child_all_thread);
        if (getArguments() != null) {
            showBack = getArguments().getBoolean("showBack", true);
            if (!TextUtils.isEmpty(getArguments().getString("title"))) {
                title = getArguments().getString("title");
            }
            circle_id = getArguments().getString("circle_id");
        }
        setTitleView(title).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);

        initView();
        initFaBuView();

        bbsHomeTypeBean bbsHomeTypeBean1 = new bbsHomeTypeBean();
        bbsHomeTypeBean1.setShow_type(1);
        mPagination.add(bbsHomeTypeBean1);

        bbsHomeTypeBean bbsHomeTypeBean2 = new bbsHomeTypeBean();
        bbsHomeTypeBean2.setShow_type(2);
        mPagination.add(bbsHomeTypeBean2);

        bbsHomeTypeBean bbsHomeTypeBean3 = new bbsHomeTypeBean();
        bbsHomeTypeBean3.setShow_type(4);
        bbsHomeTypeBean3.setOrder("0");
        mPagination.add(bbsHomeTypeBean3);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DATAREFRESH);
        intentFilter.addAction(change_bbs_tab);
        intentFilter.addAction("com.synero.bbs.replyShaiBarMainFragment");
        ContextCompat.registerReceiver(mActivity, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AddCreditUtil.prefixActivity = null;
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    private void initView() {
        simpleDialog = new bbsSimpleDialog(mActivity);
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        mAdapter = new bbsMainTypeAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        viewRefresh();
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        mPagination.reset();
        getAdsAll();
        getApiData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        if (mPagination.end) {
            return;
        } else {
            getApiData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && UserUtils.INSTANCE.isLogin()) {
            getNotice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserUtils.INSTANCE.isLogin())
            getNotice();
    }

    public void getApiData() {
        showDialog();

        HttpFactory.INSTANCE.getService(bbsApi.class).getBBSQinZiQuanThreads(circle_id + "", mPagination.page + "", order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<bbsHomeTypeBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(bbsHomeTypeBean postsBean) {
                        if (postsBean.getThreads().get_meta().current_page >= postsBean.getThreads().get_meta().page_count) {
                            mPagination.end();
                        }
                        if (mPagination.page == 1) {
                            for (int a = mPagination.list.size() - 1; a >= 3; a--) {
                                mPagination.list.remove(a);
                            }
                            if (postsBean.getCategory() != null) {
                                mPagination.list.get(0).setCategory(postsBean.getCategory());
                                cirlceName = postsBean.getCategory().getName();
                            }
                            if (postsBean.getTops() != null) {
                                mPagination.list.get(0).setTops(postsBean.getTops());
                            }
                            mAdapter.notifyItemChanged(0);
                        }
                        for (bbsThreadsDetailBean threadsData : postsBean.getThreads().getItems()) {
                            bbsHomeTypeBean bbsHomeTypeBean = new bbsHomeTypeBean();
                            bbsHomeTypeBean.setShow_type(5);
                            bbsHomeTypeBean.setBaoliaoItem(threadsData);
                            mPagination.add(bbsHomeTypeBean);
                        }
                        mPagination.pageAdd();
                        mAdapter.notifyDataSetChanged();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    public void changeBBSTabHttpData() {
        showDialog();
        mPagination.reset();

        for (int a = mPagination.list.size() - 1; a >= change_bbs_tab_index; a--) {
            mPagination.list.remove(a);
        }

        HttpFactory.INSTANCE.getService(bbsApi.class).getBBSQinZiQuanThreads(circle_id + "", mPagination.page + "", order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<bbsHomeTypeBean>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(bbsHomeTypeBean postsBean) {
                        if (postsBean.getThreads().get_meta().current_page >= postsBean.getThreads().get_meta().page_count) {
                            mPagination.end();
                        }
                        mPagination.list.get(2).setOrder(order);
                        for (bbsThreadsDetailBean threadsData : postsBean.getThreads().getItems()) {
                            bbsHomeTypeBean bbsHomeTypeBean = new bbsHomeTypeBean();
                            bbsHomeTypeBean.setShow_type(5);
                            bbsHomeTypeBean.setBaoliaoItem(threadsData);
                            mPagination.add(bbsHomeTypeBean);
                        }
                        mPagination.pageAdd();
                        mAdapter.notifyDataSetChanged();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 未读回帖个数接口
     */
    private void getNotice() {
        HttpFactory.INSTANCE.getService(bbsApi.class).getBBSHints()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<bbsNoticeBean>(mActivity) {
                    @Override
                    protected void onHandleSuccess(bbsNoticeBean bbsNoticeBean) {
                        if (bbsNoticeBean.getNew_replies() != null && Integer.parseInt(bbsNoticeBean.getNew_replies()) > 0) {
                            showNoticeDialog(bbsNoticeBean.getNew_replies());
                        }
                    }
                });
    }

    private void showNoticeDialog(String replies) {
        simpleDialog.setMybtnLeftText("忽略");
        simpleDialog.setMyRightText("查看");
        simpleDialog.setMyTitle("你收到了" + replies + "条新评论");
        simpleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        simpleDialog.setMybtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
                FormBody.Builder builder = new FormBody.Builder();
                HttpFactory.INSTANCE.getService(bbsApi.class).ignoreBBSHints(builder.build())
                        .observeOn(AndroidSchedulers.mainThread())  //  在主线程回调
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult value) {
                                if (value.getCode() == 0) {
                                    showToast(value.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        simpleDialog.setMybtnRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://42200/?act=replies", getContext());
                simpleDialog.dismiss();
            }
        });
        simpleDialog.show();
    }

    private void getAdsAll() {
        String positions = addAdBatchs("", "42201");
        if (TextUtils.isEmpty(positions))
            return;
        HttpFactory.INSTANCE.getService(AdApi.class).getAdsData(positions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> adsBean) {
                        if (adsBean.getItems() == null)
                            return;
                        for (int i = 0; i < adsBean.getItems().size(); i++) {
                            AdCollection item = adsBean.getItems().get(i);
                            if (item.position == 42201) {
                                mPagination.list.get(1).setAdCollection(item);
                            }
                            mAdapter.notifyItemChanged(1);
                        }
                    }
                });
    }

    private String addAdBatchs(String position, String adr) {
        if (!TextUtils.isEmpty(adr) && !"0".equals(adr)) {
            if (position.length() > 0) {
                position += "," + adr;
            } else {
                position += adr;
            }
        }
        return position;
    }

    private void initFaBuView() {
        release_Btn = getContentView().findViewById(R.id.release_Btn);
        release_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    AddCreditUtil.prefixActivity = getActivity();
                    Intent intent = new Intent(mActivity, bbsFaTieActivity.class);
                    intent.putExtra("CirlceName", cirlceName);
                    intent.putExtra("CircleId", circle_id);
                    mActivity.startActivity(intent);
                }
            }
        });
    }
}
