/*
 * Lists subscribable categories in a pull-to-refresh list that pages through the server 15 items
 * at a time, filtered by the search box text. viewRefresh and viewLoadMore both go through
 * getHttpData, which appends each page to the shared mPagination list the adapter displays and
 * then advances the page counter. Subscribe and unsubscribe requests arrive as app-internal
 * broadcasts carrying a row position and a category id. On success they flip that row's
 * is_subscribe flag and set needRefreshHPFragment, which onDestroy announces with a broadcast;
 * tapping a row opens IFSubscriptionHomeActivity for that category.
 */
package com.synero.module.information.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.information.R;
import com.synero.module.information.http.InformationApi;
import com.synero.module.information.model.IFSubscriptionBean;
import com.synero.module.information.viewholder.IFSubscriptionActivityViewHolder;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

public class IFSubscriptionActivity extends BaseWiseActivity {

    private PullToRefreshRecycleView ptr_view;
    private RecyclerView mRecyclerView;
    /**
     * The adapter is built over mPagination.list itself, so rows are updated by changing that list
     * and then calling a notify method.
     */
    private LoadMoreRecycleAdapter<IFSubscriptionBean> mAdapter;

    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if_subscription_activity);
        setTitleView("订阅");
        // initView must run before viewRefresh because getHttpData reads et_search and reports its
        // result to mAdapter and ptr_view.
        initView();
        gotoRegisterReceiver();
        viewRefresh();
    }

    public void gotoRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Action_SubscriptionActivity_Add");
        intentFilter.addAction("Action_SubscriptionActivity_Delete");
        // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions; the receiver is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * This is a field initializer, so the receiver exists before onCreate registers it. Both
     * actions expect "data_position" as an index into the current list and "data_id" as a category
     * id. A missing position defaults to 0, and an index outside the list drops the broadcast:
     * position 15 with 15 loaded rows is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Action_SubscriptionActivity_Add".equals(intent.getAction())) {
                int position = intent.getIntExtra("data_position", 0);
                String cate_id = intent.getStringExtra("data_id");
                if (position < 0 || position >= mPagination.list.size()) {
                    return;
                }
                post_add_city_subscribe(position, cate_id + "");
            } else if ("Action_SubscriptionActivity_Delete".equals(intent.getAction())) {
                int position = intent.getIntExtra("data_position", 0);
                String cate_id = intent.getStringExtra("data_id");
                if (position < 0 || position >= mPagination.list.size()) {
                    return;
                }
                post_delete_city_subscribe(position, cate_id + "");
            }
        }
    };

    @Override
    public void onDestroy() {
        // This broadcast is sent before super.onDestroy, and only after at least one add or delete
        // has succeeded on this screen.
        if (needRefreshHPFragment) {
            Intent broadcast = new Intent();
            broadcast.setAction("USER_LOGIN_STATUS_CHANGED");
            sendBroadcast(broadcast);
        }
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Set by the success handler of either subscription request and never reset, so a single
     * change is enough to trigger the broadcast on exit.
     */
    private boolean needRefreshHPFragment = false;

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);

        ptr_view = (PullToRefreshRecycleView) findViewById(R.id.ptr_view);
        mRecyclerView = ptr_view.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);

        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.if_subscription_activity_item, IFSubscriptionActivityViewHolder.class, mPagination.list);
        mRecyclerView.setAdapter(mAdapter);

        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        // Reaching the last visible item requests the next page; viewLoadMore ignores this once
        // the last page has loaded.
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<IFSubscriptionBean>() {
            @Override
            public void onItemClick(EfficientAdapter<IFSubscriptionBean> adapter, View view, IFSubscriptionBean data, int position) {
                Intent intent = new Intent(getContext(), IFSubscriptionHomeActivity.class);
                // The id is read in IFSubscriptionHomeActivity as a String extra named "cate_id".
                intent.putExtra("cate_id", data.getId());
                startActivity(intent);

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action restarts paging with the new query; typing
                // alone sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    viewRefresh();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Unsubscribes category cate_id; position is used only to update the matching row once the
     * server confirms.
     */
    private void post_delete_city_subscribe(int position, String cate_id) {
        showDialog();
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .post_delete_city_subscribe(cate_id + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        // A refresh may clear or reload the list while the request is in flight,
                        // so the index is checked again before the row is touched.
                        if (position >= 0 && position < mPagination.list.size()) {
                            mPagination.list.get(position).setIs_subscribe(0);
                            mAdapter.notifyItemChanged(position);
                        }

                        dismissDialog();
                        needRefreshHPFragment = true;
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        dismissDialog();
                    }
                });
    }

    private void post_add_city_subscribe(int position, String cate_id) {
        showDialog();
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .post_add_city_subscribe(cate_id + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult result) {
                        // Same re-check as in the delete handler; 1 marks the row as subscribed.
                        if (position >= 0 && position < mPagination.list.size()) {
                            mPagination.list.get(position).setIs_subscribe(1);
                            mAdapter.notifyItemChanged(position);
                        }

                        dismissDialog();
                        needRefreshHPFragment = true;
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        dismissDialog();
                    }
                });
    }

    @Override
    public void viewRefresh() {
        super.viewRefresh();
        // Restarts the pagination state and empties the list before the request, so the response
        // fills a fresh list.
        mPagination.reset();
        mPagination.clear();
        getHttpData();
    }

    @Override
    public void viewLoadMore() {
        super.viewLoadMore();
        // After a response marks the last page, further scroll-to-bottom events send no request
        // until the next refresh.
        if (!mPagination.end) {
            getHttpData();
        }
    }

    /**
     * Holds the shared page counter, end flag and row list. It is initialised at construction, so
     * initView can hand its list to the adapter.
     */
    private Pagination<IFSubscriptionBean> mPagination = new Pagination<>();

    private void getHttpData() {
        showDialog();
        // Requests page mPagination.page with 15 items per page, using the search box text, which
        // may be empty, as the filter.
        HttpFactory.INSTANCE.getService(InformationApi.class)
                .getSubscribeList("" + mPagination.page, "15", "" + et_search.getText().toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<IFSubscriptionBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<IFSubscriptionBean> mMetaData) {
                        dismissDialog();

                        // A first-page response replaces whatever the list held instead of
                        // appending to it.
                        if (mPagination.page == 1) {
                            mPagination.clear();
                        }

                        // For example, current_page 3 with page_count 3 marks the end and stops
                        // viewLoadMore; a page_count of 0 also ends paging.
                        if (mMetaData.get_meta().current_page >= mMetaData.get_meta().page_count) {
                            mPagination.end();
                        }

                        // Null or empty items add nothing, but the page counter still advances
                        // below.
                        if (mMetaData.getItems() != null && mMetaData.getItems().size() > 0) {
                            mPagination.addAll(mMetaData.getItems());
                        }

                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }

                        mAdapter.notifyDataSetChanged();

                        // The counter advances only on success, so after a failed request the next
                        // call asks for the same page again.
                        mPagination.pageAdd();
                        // Both calls are needed because the same handler serves both
                        // pull-to-refresh and load-more.
                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg error) {
                        super.onHandleError(error);
                        dismissDialog();
                        // On failure the list keeps its rows, and the empty layout appears only if
                        // nothing has been loaded.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }

                        ptr_view.onLoadingMoreComplete();
                        ptr_view.onRefreshComplete();
                    }
                });
    }
}
