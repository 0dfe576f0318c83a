/*
 * Shows one circle's threads for a given sort in a pull-to-refresh list, loading them page by page
 * and updating counts in place when broadcasts arrive. onCreate reads the circle id and sort from
 * the arguments, registers the receiver, builds the view and starts the first load. A pull to
 * refresh and reaching the last item both go through getData. getData wraps each returned thread
 * as a row in mPagination.list, the same list the adapter draws, then moves to the next page. The
 * receiver finds rows in that shared list by thread id and notifies only the positions it changed.
 */
package com.synero.module.shaibar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.synero.module.framework.bean.MetaData;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.library.base.BaseWiseActivity;
import com.synero.module.library.base.Pagination;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsMainTypeAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShaiBarCategoryFragment extends BaseFragment {

    private PullToRefreshRecycleView ptrView;
    private RecyclerView mRecyclerView;
    private ShaiBarbbsMainTypeAdapter bbsTypeAdapter;
    private BaseWiseActivity mActivity;
    private String circleId;
    private String sort;
    /**
     * Holds the page number, the end flag and the row list; the adapter is built on this same
     * list, so rows added or edited here appear after a notify call.
     */
    private Pagination<ShaiBarHomeTypeBean> mPagination = new Pagination<>();

    /**
     * Stores the id and sort under the keys onCreate reads back; a null value reaches the request
     * as the text "null", because getData joins it into a string.
     */
    public static ShaiBarCategoryFragment newInstance(String id,String sort) {
        ShaiBarCategoryFragment fragment = new ShaiBarCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("sort", sort);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseWiseActivity) getActivity();
        setContentView(R.layout.shaibar_category_fragment);
        if (getArguments() != null) {
            circleId = getArguments().getString("id");
            sort = getArguments().getString("sort");
        }

        //注册自定义广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.synero.refresh");
        filter.addAction("com.synero.datarefresh");
        filter.addAction("com.synero.replyShaiBarCircleRecycleViewFragment");
        // The receiver is registered on the host activity and not exported, so other apps'
        // broadcasts don't reach it; onDestroy unregisters it from the same activity.
        ContextCompat.registerReceiver(mActivity, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // initView must run before viewRefresh, because getData's callbacks use ptrView and the
        // adapter that initView creates.
        initView();
        viewRefresh();
    }

    private void initView() {
        ptrView = (PullToRefreshRecycleView) getContentView().findViewById(R.id.ptr_view);
        mRecyclerView = ptrView.getRefreshableView();
        initVerticalRecycleView(mRecyclerView);
        // The adapter wraps mPagination.list itself, so getData and the receiver change what it
        // shows without handing it a new list.
        bbsTypeAdapter = new ShaiBarbbsMainTypeAdapter(mPagination.list);
        mRecyclerView.setAdapter(bbsTypeAdapter);

        ptrView.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewRefresh();
            }
        });
        ptrView.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                viewLoadMore();
            }
        });
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is checked on its own; when the extra is missing, pull to refresh
            // defaults to enabled.
            if (intent.getAction().equals("com.synero.refresh")) {
                boolean canRefresh = intent.getBooleanExtra("canRefresh", true);
                ptrView.setPullToRefreshEnabled(canRefresh);
            }
            // An isLike of "1" bumps only the likes count; any other value, including a missing
            // one, is taken as a new comment, which bumps comments_ct and puts the posted comment
            // at the head of that row's comment list.
            if (intent.getAction().equals("com.synero.replyShaiBarCircleRecycleViewFragment")) {
                //评论刷新
                ShaiBarPostsDataBean postsDataBean = (ShaiBarPostsDataBean) intent.getSerializableExtra("ShaiBarPostsDataBean");
                String threadId = intent.getStringExtra("thread_id");
                String isLike = intent.getStringExtra("isLike");
                // Rows without a thread item are skipped, and the break stops the scan at the
                // first row whose id matches.
                for (int i = 0; i <= mPagination.list.size() - 1; i++) {
                    if (mPagination.list.get(i).getBaoliaoItem() != null && threadId.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        String atten = mPagination.list.get(i).getBaoliaoItem().getLikes_ct();
                        if ("1".equals(isLike)) {
                            // Counts are kept as strings, so they are parsed, incremented and
                            // written back; for example "12" becomes "13".
                            int numAttn = Integer.valueOf(atten) + 1;
                            mPagination.list.get(i).getBaoliaoItem().setLikes_ct("" + numAttn);
                            bbsTypeAdapter.notifyItemChanged(i);
                        } else {
                            String comment = mPagination.list.get(i).getBaoliaoItem().getComments_ct();
                            int numComment = Integer.valueOf(comment) + 1;
                            mPagination.list.get(i).getBaoliaoItem().setComments_ct("" + numComment);


                            mPagination.list.get(i).getBaoliaoItem().getComments().add(0, postsDataBean);
                            bbsTypeAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }

            }


            //更新
            if (intent.getAction().equals("com.synero.datarefresh")) {
                // This broadcast carries the full like count rather than a change of one, and the
                // loop has no break, so every row with the matching id is updated.
                String threadid = intent.getStringExtra("thread_id");
                String likes = intent.getStringExtra("likes");
                for (int i = 0; i < mPagination.list.size(); i++) {
                    if (mPagination.list.get(i).getBaoliaoItem() != null && threadid.equals(mPagination.list.get(i).getBaoliaoItem().getId())) {
                        mPagination.list.get(i).getBaoliaoItem().setLikes_ct(likes + "");
                        bbsTypeAdapter.notifyItemChanged(i);
                    }
                }
            }

        }
    };

    @Override
    public void viewRefresh() {
        // Resetting before the load means getData asks for the first page; any playing video is
        // released because its row is about to be replaced.
        mPagination.reset();
        Jzvd.releaseAllVideos();
        getData(mPagination.page);
    }

    @Override
    public void viewLoadMore() {
        // Once a response marks the end, further scrolls to the bottom do nothing until a refresh
        // resets the pagination.
        if (!mPagination.end) {
            getData(mPagination.page);
        }
    }

    public void getData(int page) {
        // The dialog opens for every request; each of the two callbacks closes it.
        showDialog();
        // The request runs on the IO scheduler and its result is handled on the main thread, where
        // the list and views are changed.
        HttpFactory.INSTANCE.getService(ShaiBarApi.class).getCategorysList("" + circleId, "" + page, "" + sort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MetaData<ShaiBarThreadsDetailBean>>(mActivity) {
                    @Override
                    protected void onHandleSuccess(MetaData<ShaiBarThreadsDetailBean> metaData) {
                        dismissDialog();
                        // The old rows are cleared only when the first page arrives, so they stay
                        // on screen while a refresh loads.
                        if (page == 1) {
                            mPagination.list.clear();
                        }
                        // For example, current page 3 with a page count of 3 marks the end, while
                        // page 2 of 3 leaves more to load.
                        if (metaData.get_meta().getCurrent_page() >= metaData.get_meta().getPage_count()) {
                            mPagination.end();
                        }
                        for (ShaiBarThreadsDetailBean dataBean : metaData.getItems()) {
                            ShaiBarHomeTypeBean bbsBaseTypeBean = new ShaiBarHomeTypeBean();
                            // Each thread becomes a row of show_type 5 that holds the thread as
                            // its item.
                            bbsBaseTypeBean.show_type = 5;
                            bbsBaseTypeBean.setBaoliaoItem(dataBean);
                            mPagination.list.add(bbsBaseTypeBean);
                        }

                        bbsTypeAdapter.notifyDataSetChanged();
                        // The page number advances only on success, so a failed load asks for the
                        // same page again next time.
                        mPagination.pageAdd();
                        // Both indicators are completed because this one callback serves both
                        // refresh and load-more.
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                        dismissDialog();
                        // On failure the list and page are left unchanged; only the dialog and
                        // indicators are cleared.
                        ptrView.onRefreshComplete();
                        ptrView.onLoadingMoreComplete();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁广播接收者
        if (mReceiver != null) {
            // The receiver is removed from the same activity it was registered on in onCreate.
            mActivity.unregisterReceiver(mReceiver);
        }

    }


}
