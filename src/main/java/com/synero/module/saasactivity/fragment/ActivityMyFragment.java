/*
 * Shows one of two paged activity lists, chosen by the type argument: 1 loads the collected
 * activities and any other value loads the user's own. onCreate sets up the content view, the
 * adapter and the pull-to-refresh listeners, then loads page 1. Pulling down reloads page 1;
 * reaching the last item loads the page after mPage unless pageEnd is set. Each successful
 * response sets mPage and pageEnd from its _meta, clears the adapter if it is page 1, and appends
 * every item as a single-card row.
 */
package com.synero.module.saasactivity.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.base.BaseFragment;
import com.synero.module.pulltorefresh.PullToRefreshBaseView;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.saasactivity.R;
import com.synero.module.saasactivity.adapter.ListRecyclerAdapter;
import com.synero.module.saasactivity.entity.ActivityEntity;
import com.synero.module.saasactivity.entity.ActivityItemEntity;
import com.synero.module.saasactivity.entity.DTO.ActivityListDTO;
import com.synero.module.saasactivity.services.ActivityService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 我的活动（type 0）或活动收藏（type 1），单列列表
 */
public class ActivityMyFragment extends BaseFragment {

    /**
     * Comes from the "type" argument; with no arguments it stays 0, which loads the user's own
     * list.
     */
    private int type;
    private PullToRefreshRecycleView ptr_view;
    private ListRecyclerAdapter mAdapter;
    /**
     * The current_page of the last successful response, so a failed request leaves it unchanged
     * and the next load-more asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Worked out again on every success, so a refresh that returns page 1 of several pages clears
     * it.
     */
    private boolean pageEnd = false;

    public static ActivityMyFragment newInstance(int type) {
        ActivityMyFragment fragment = new ActivityMyFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        setContentView(R.layout.activity_my_fragment);
        ptr_view = getContentView().findViewById(R.id.ptr_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ptr_view.getRefreshableView().setLayoutManager(layoutManager);
        mAdapter = new ListRecyclerAdapter(new ArrayList<ActivityEntity>());
        ptr_view.getRefreshableView().setAdapter(mAdapter);
        ptr_view.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadList(1);
            }
        });
        ptr_view.setOnLastItemVisibleListener(new PullToRefreshBaseView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Stops load-more once the last reported page has arrived.
                if (!pageEnd) {
                    loadList(mPage + 1);
                }
            }
        });
        loadList(1);
    }

    /**
     * Fetches one page; after success the requested number is no longer used, and the response's
     * current_page decides what happens.
     */
    private void loadList(int page) {
        ActivityService service = HttpFactory.INSTANCE.getService(ActivityService.class);
        Observable<com.synero.module.framework.bean.DataResult<ActivityListDTO>> observable =
                type == 1 ? service.getCollectActivityList(page) : service.getMyActivityList(page);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ActivityListDTO>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(ActivityListDTO dto) {
                        // For example, a response with current_page 3 and page_count 3 sets
                        // pageEnd to true, and load-more stops.
                        mPage = dto.get_meta().getCurrent_page();
                        pageEnd = mPage >= dto.get_meta().getPage_count();
                        // Page 1 replaces the rows and later pages append. Clearing waits until
                        // the new page arrives, so the old rows stay on screen during a refresh.
                        if (mPage == 1) {
                            mAdapter.clear();
                        }
                        if (dto.getItems() != null) {
                            for (ActivityItemEntity item : dto.getItems()) {
                                ActivityEntity entity = new ActivityEntity();
                                // Each item becomes a type 3 row with the item in leftItemEntity,
                                // which the adapter binds as one card.
                                entity.type = 3;
                                entity.leftItemEntity = item;
                                mAdapter.add(entity);
                            }
                        }
                        // Needed because the adapter's clear and add do not notify.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleError(ErrorMsg errorMsg) {
                        super.onHandleError(errorMsg);
                    }

                    // One loader serves both pull-down and load-more, so both indicators are
                    // stopped on error and again on completion.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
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
}
