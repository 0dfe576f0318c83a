/*
 * Shows one paged message list in the message centre and reacts to broadcasts from
 * PersonalMessageActivity that switch edit mode or force a reload. The receiver is registered on
 * the hosting activity in onCreate and unregistered in onDestroy. Rows are fetched 20 per page,
 * and isSys() chooses which list to request; that value is all MessageSystemFragment changes.
 * Tapping a row outside edit mode marks it read on the server and opens its target; in edit mode
 * the item click listener ignores taps.
 */
package com.synero.module.personal.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.utils.AppCenter;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.base.Pagination;
import com.synero.module.personal.R;
import com.synero.module.personal.activity.PersonalMessageActivity;
import com.synero.module.personal.bean.MessageNoticeBean;
import com.synero.module.personal.http.PersonalApi;
import com.synero.module.personal.viewholder.MessageNoticeViewHolder;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseNoTObserver;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * 消息中心 - 通知提醒。编辑模式与删除由 PersonalMessageActivity 通过广播驱动：
 * 勾选一条发 ADD_MESSAGE，取消勾选发 DELETE_MESSAGE（extra "id"）。
 */
public class MessageNoticeFragment extends BaseFragment {

    /**
     * 是否处于编辑（可勾选）模式
     */
    public static boolean isEdit = false;

    /**
     * Page size, passed as the last argument of every list request.
     */
    private static final String PER_PAGE = "20";

    private View view;
    private PullToRefreshRecycleView ptr_view;
    private LoadMoreRecycleAdapter mAdapter;
    private Pagination<MessageNoticeBean> mPagination = new Pagination<>();

    /**
     * 接口参数 is_sys：通知提醒为 "0"
     */
    protected String isSys() {
        return "0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isEdit is static and inherited by MessageSystemFragment, so both message fragments share
        // one flag; each creation resets it for both.
        isEdit = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(PersonalMessageActivity.SHOW_CHOOSE);
        filter.addAction(PersonalMessageActivity.HIDE_CHOOSE);
        filter.addAction(PersonalMessageActivity.REFRESH_DATA);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Registration and
        // unregistration both go through getActivity(), so the fragment must be attached at both
        // points.
        ContextCompat.registerReceiver(getActivity(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached as in the collection list, so the adapter and loaded rows survive
        // view recreation.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.personal_message_fragment, null);
            ptr_view = view.findViewById(R.id.ptr_view);
            RecyclerView recyclerView = ptr_view.getRefreshableView();
            initVerticalRecycleView(recyclerView);
            mAdapter = new LoadMoreRecycleAdapter<>(R.layout.personal_message_item,
                    MessageNoticeViewHolder.class, mPagination.list);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageNoticeBean>() {
                @Override
                public void onItemClick(EfficientAdapter<MessageNoticeBean> adapter, View view, MessageNoticeBean item, int position) {
                    if (!isEdit) {
                        readMessage(item);
                    }
                }
            });
            ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    viewRefresh();
                }
            });
            ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    viewLoadMore();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void viewRefresh() {
        mPagination.reset();
        getDataList(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        if (!mPagination.end) {
            getDataList(mPagination.page);
        }
    }

    private void getDataList(final int page) {
        // The three null arguments are passed as-is; only the page, isSys() and the page size vary
        // between calls.
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .getMessageList("" + page, null, null, null, isSys(), PER_PAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<MessageNoticeBean>>(getContext()) {
                    @Override
                    protected void onHandleSuccess(MetaData<MessageNoticeBean> data) {
                        if (page == 1) {
                            mPagination.clear();
                        }
                        // A missing _meta ends paging; current_page equal to or above page_count,
                        // such as 4 of 4, does too.
                        if (data.get_meta() == null || data.get_meta().current_page >= data.get_meta().page_count) {
                            mPagination.end();
                        }
                        if (data.getItems() != null) {
                            // Unlike the collection list, rows are added with their check flag
                            // left as received.
                            mPagination.addAll(data.getItems());
                        }
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                        } else {
                            mAdapter.removeEmptyView();
                        }
                        mAdapter.notifyDataSetChanged();
                        // The page advances only on success, so a failed load-more retries the
                        // same page next time.
                        mPagination.pageAdd();
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        // On error, loaded rows stay; the empty view is shown only if the list has
                        // nothing.
                        if (mPagination.list.size() == 0) {
                            mAdapter.setEmptyView(R.layout.common_empty);
                            mAdapter.notifyDataSetChanged();
                        }
                        ptr_view.onRefreshComplete();
                        ptr_view.onLoadingMoreComplete();
                    }
                });
    }

    /**
     * 标为已读并打开消息指向的页面
     */
    private void readMessage(final MessageNoticeBean item) {
        // Sends the mark-read request with the configured city id and an empty form body, then
        // opens the target at once without waiting for the reply. The row is redrawn as read
        // (is_read 1) only after a successful response. A row with an empty dispatch is still
        // marked read but opens nothing.
        HttpFactory.INSTANCE.getService(PersonalApi.class)
                .readMessage(AppCenter.INSTANCE.appConfig().getCityId() + "", item.getId(), new FormBody.Builder().build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNoTObserver(getContext()) {
                    @Override
                    protected void onHandleSuccess(DataResult dataResult) {
                        item.setIs_read(1);
                        mAdapter.notifyDataSetChanged();
                    }
                });
        if (!TextUtils.isEmpty(item.getDispatch())) {
            Dispatcher.dispatch(item.getDispatch(), getContext());
        }
    }

    /**
     * SHOW_CHOOSE enters edit mode, HIDE_CHOOSE leaves it and unchecks every loaded row, and
     * REFRESH_DATA reloads from page 1; other actions are ignored. Because the flag is shared, a
     * broadcast received by either message fragment changes edit mode for both.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (PersonalMessageActivity.SHOW_CHOOSE.equals(action)) {
                isEdit = true;
                mAdapter.notifyDataSetChanged();
            } else if (PersonalMessageActivity.HIDE_CHOOSE.equals(action)) {
                isEdit = false;
                for (MessageNoticeBean bean : mPagination.list) {
                    bean.setCheck(false);
                }
                mAdapter.notifyDataSetChanged();
            } else if (PersonalMessageActivity.REFRESH_DATA.equals(action)) {
                viewRefresh();
            }
        }
    };
}
