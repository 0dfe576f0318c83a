/*
 * Hosts the forum home page, a pull-to-refresh list. Its first two rows are fixed: row 0 holds the
 * banner and row 1 the category menu. Thread rows are appended after them page by page. A refresh
 * resets paging, requests the ad batch for row 0 and loads page 1. Page 1 removes all rows after
 * index 1, puts the returned categories on row 1 and caches them in preferences; later pages only
 * append threads. A floating button opens the posting screen with the first category preset, and a
 * failed request while offline shows a reconnect panel.
 */
package com.synero.module.bbs.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.synero.module.ad.bean.AdCollection;
import com.synero.module.ad.http.AdApi;
import com.synero.module.bbs.R;
import com.synero.module.bbs.activity.bbsFaTieActivity;
import com.synero.module.bbs.adapter.bbsTongChengHPTypeAdapter;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.TcHpMetaData;
import com.synero.module.bbs.model.bbsThreadsDetailBean;
import com.synero.module.bbs.model.bbsTongChengHPBean;
import com.synero.module.bbs.util.AddCreditUtil;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.Pagination;
import com.synero.module.library.util.Util;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TongChengHomePageFragment extends BaseFragment {

    private PullToRefreshRecycleView ptr_view;           //刷新的页面
    private RecyclerView mRecyclerView;                  //主题列表
    private bbsTongChengHPTypeAdapter mAdapter;          //主页的适配器
    private ImageView iv_add;                            //发帖按钮

    /**
     * Without arguments, the back arrow stays visible and the title stays blank.
     */
    private boolean showBack = true;
    private String title = "";

    private Pagination<bbsTongChengHPBean> mPagination = new Pagination<>();

    /**
     * Title and back flag go into the arguments Bundle, so the system keeps them if it recreates
     * the fragment.
     */
    public static TongChengHomePageFragment newInstance(String title, boolean isBack)
    {
        TongChengHomePageFragment fragment = new TongChengHomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("showBack", isBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set first because initView and initFaBuView look up their views from the
        // content view.
        setContentView(R.layout.bbs_tc_homepage_fragment);

        if (getArguments() != null)
        {
            showBack = getArguments().getBoolean("showBack", true);
            // A missing or empty title keeps the blank default instead of null.
            if (!TextUtils.isEmpty(getArguments().getString("title")))
            {
                title = getArguments().getString("title");
            }
        }

        setTitleView(title).getLeftImage().setVisibility(showBack ? View.VISIBLE : View.GONE);
        initView();
        initFaBuView();
        initData();
    }

    /**
     * Adds row 0 (show_type 1, banner) and row 1 (show_type 2, menu) with no content yet. The ad
     * callback fills index 0 and page 1 fills index 1, so these rows must stay first.
     */
    private void initData()
    {
        bbsTongChengHPBean bean1 = new bbsTongChengHPBean();
        bean1.setShow_type(1);
        mPagination.add(bean1);

        bbsTongChengHPBean bean2 = new bbsTongChengHPBean();
        bean2.setShow_type(2);
        mPagination.add(bean2);
    }

    private void initView()
    {
        ptr_view = getContentView().findViewById(R.id.ptr_view);

        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        // The adapter is built on the pagination's list; each load changes that list and then
        // notifies the adapter.
        mAdapter = new bbsTongChengHPTypeAdapter(mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        // Reaching the last visible item loads the next page, and pulling down refreshes from page
        // 1.
        ptr_view.setOnLastItemVisibleListener(this::viewLoadMore);
        ptr_view.setOnRefreshListener(this::viewRefresh);

        mAdapter.setOnItemClickListener((adapter, view, bean, position) -> {
            // Only thread rows (show_type 3) open a detail page. Taps on the banner or menu rows
            // are ignored here, and quick repeat taps are dropped.
            if (!Util.isFastDoubleClick() && bean.getShow_type() == 3)
            {
                String url = "native://42200/?act=detail&id=" + bean.getThreads().getId();
                Dispatcher.dispatch(url, getContext());
            }
        });
    }

    private void initFaBuView()
    {
        iv_add = getContentView().findViewById(R.id.iv_add);
        iv_add.setOnClickListener(v -> {
            // Posting goes on only when isLogin() returns true.
            if (isLogin())
            {
                try {
                    // prefixActivity is set before the posting screen starts, and onDestroy sets
                    // it back to null.
                    AddCreditUtil.prefixActivity = getActivity();
                    Intent intent = new Intent(getContext(), bbsFaTieActivity.class);
                    // Presets the first category of row 1. If row 1 has no categories yet, or any
                    // lookup here throws, the catch opens the posting screen without a preset
                    // circle.
                    intent.putExtra("CirlceName", mPagination.list.get(1).getCategory().get(0).getName());
                    intent.putExtra("CircleId", mPagination.list.get(1).getCategory().get(0).getId());
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                    AddCreditUtil.prefixActivity = getActivity();

                    Intent intent = new Intent(getContext(), bbsFaTieActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The first load runs once the activity exists, because each observer is built with
        // getActivity().
        viewRefresh();
    }

    @Override
    public void viewRefresh()
    {
        super.viewRefresh();
        // The reset comes before getApiData so the request reads the reset page number.
        mPagination.reset();
        // The ad and page requests run side by side, and neither waits for the other.
        getAdsAll();
        getApiData();
    }

    @Override
    public void viewLoadMore()
    {
        super.viewLoadMore();
        // After mPagination.end() has been called, reaching the bottom makes no further request.
        if (!mPagination.end)
            getApiData();
    }

    public void getApiData()
    {
        // The dialog shown here is closed in both the success and the handled-error callbacks.
        showDialog();
        HttpFactory.INSTANCE.getService(bbsApi.class)
                .getHomePageData(mPagination.page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TcHpMetaData>(getActivity()) {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    protected void onHandleSuccess(TcHpMetaData data)
                    {
                        // Paging stops once the server's current page reaches its page count; e.g.
                        // page 3 of 3 ends paging, while page 2 of 3 does not.
                        if (data.get_meta().current_page >= data.get_meta().page_count)
                        {
                            mPagination.end();
                        }

                        //设置分类
                        if (mPagination.page == 1)
                        {
                            //刷新数据
                            for (int i = mPagination.list.size() - 1; i >= 2; i--)
                            {
                                // On page 1, every row from index 2 up is removed. The loop walks
                                // backward so each removal leaves the indexes still to visit
                                // unchanged; e.g. 12 rows drop indexes 11 down to 2, keeping the
                                // banner and menu.
                                mPagination.list.remove(i);
                            }

                            if (data.getCates() != null)
                            {

                                // Categories go onto the menu row at index 1 and are saved as JSON
                                // under a preferences key. When the response has none, the row
                                // keeps its earlier categories.
                                mPagination.list.get(1).setCategory(data.getCates());
                                PreferenceUtil.putString(TongChengHomePageFragment.this.getContext(), "tongcheng_bbs_circle_categorys", JSONUtils.toJson(data.getCates()));
                            }

                            // Row 1 is redrawn on every page-1 load, whether or not categories
                            // arrived.
                            mAdapter.notifyItemChanged(1);
                        }

                        //设置主题列表
                        if (data.getItems() != null && data.getItems().size() > 0)
                        {
                            // Each thread becomes a show_type 3 row appended after the existing
                            // rows. A null or empty item list adds nothing, but the page still
                            // advances.
                            for (bbsThreadsDetailBean thread : data.getItems())
                            {
                                bbsTongChengHPBean bean = new bbsTongChengHPBean();
                                bean.setShow_type(3);
                                bean.setThreads(thread);

                                mPagination.add(bean);
                            }
                        }

                        // The page advances after each successful response, so the next load asks
                        // for the following page.
                        mPagination.pageAdd();
                        // A full notify is used because this pass can both remove and add rows.
                        mAdapter.notifyDataSetChanged();
                        // Both the refresh and the load-more indicators are stopped, because this
                        // callback serves either path.
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        TongChengHomePageFragment.this.dismissDialog();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg msg)
                    {
                        // The list and page number are left as they were, so the next load asks
                        // for the same page again.
                        super.onHandleError(msg);
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                        TongChengHomePageFragment.this.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // This failure path also tries the offline panel, which appears only when
                        // there is no connection.
                        super.onError(e);
                        showNoInternetNotice();
                    }
                });
    }

    private void getAdsAll()
    {
        // Ad position ids are joined with commas; an empty batch skips the request.
        String ads = "";
        ads = addAdBatchs(ads, "42202"); //首页顶部广告
        if (TextUtils.isEmpty(ads))
            return;

        HttpFactory.INSTANCE.getService(AdApi.class)
                .getAdsData(ads)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<AdCollection>>(getActivity()) {

                    @Override
                    protected void onHandleSuccess(MetaData<AdCollection> data)
                    {
                        if (data.getItems() == null)
                            return;

                        for (int i = 0; i < data.getItems().size(); i++)
                        {
                            AdCollection adCollection = data.getItems().get(i);
                            // Only the collection for position 42202 is attached to the banner
                            // row. Row 0 is redrawn once for each returned collection, whether it
                            // matches or not.
                            if (adCollection.position == 42202)
                            {
                                mPagination.list.get(0).setAdCollection(adCollection);
                            }

                            mAdapter.notifyItemChanged(0); //刷新广告
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        showNoInternetNotice();
                    }
                });
    }

    private String addAdBatchs(String ids, String ad)
    {
        // Empty ids and "0" are skipped; e.g. adding "42202" to "" gives "42202", and adding "7"
        // to that gives "42202,7".
        if (!TextUtils.isEmpty(ad) && !"0".equals(ad))
        {
            if (ids.length() > 0)
            {
                ids = ids + "," + ad;
            }
            else
            {
                ids = ids + ad;
            }
        }
        return ids;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        //置空 避免 内存泄露
        AddCreditUtil.prefixActivity = null;
    }

    private void showNoInternetNotice()
    {
        // The panel appears only when offline; other failures leave it as it is.
        if (!NetworkUtils.isConnected())
        {
            RelativeLayout rlNotInternet = getContentView().findViewById(R.id.rlNoInternet);
            rlNotInternet.setVisibility(View.VISIBLE);

            Button reConnectButton = getContentView().findViewById(R.id.reConnectButton);
            // Each call sets a new listener, replacing the previous one.
            reConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Retry reloads and hides the panel only once a connection is back; otherwise
                    // the panel stays up.
                    if (NetworkUtils.isConnected())
                    {
                        viewRefresh();
                        rlNotInternet.setVisibility(View.GONE);
                    }
                    else
                    {
                        rlNotInternet.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
