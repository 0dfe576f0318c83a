/*
 * Puts a RecyclerView into the pull-to-refresh base view and adds a load-more callback and an
 * optional empty view. A scroll listener calls checkLastItemVisible, which fires
 * OnLastItemVisibleListener once the list can no longer scroll forward. It then holds mLoadingMore
 * until onLoadingMoreComplete clears it. The RecyclerView's setAdapter is overridden to move
 * mEmptyObserver onto the new adapter, so data changes switch between the list and the empty view
 * through updateEmptyView.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的下拉刷新控件。滑到最后一条时回调 OnLastItemVisibleListener 加载更多，
 * 在 onLoadingMoreComplete 之前不会重复回调。
 */
public class PullToRefreshRecycleView extends PullToRefreshBaseView<RecyclerView> {

    /**
     * True from the load-more callback until onLoadingMoreComplete; while set, no further
     * load-more callback fires.
     */
    private boolean mLoadingMore;
    private View mEmptyView;

    /**
     * Full changes, inserts and removals all recheck emptiness; other notifications leave
     * visibility as it is.
     */
    private final RecyclerView.AdapterDataObserver mEmptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public PullToRefreshRecycleView(Context context) {
        super(context);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context) {
            @Override
            public void setAdapter(Adapter adapter) {
                // The old adapter is detached first, so its later changes no longer toggle this
                // view.
                Adapter old = getAdapter();
                if (old != null) {
                    old.unregisterAdapterDataObserver(mEmptyObserver);
                }
                super.setAdapter(adapter);
                if (adapter != null) {
                    adapter.registerAdapterDataObserver(mEmptyObserver);
                }
                // Also runs for a null adapter, which counts as empty.
                updateEmptyView();
            }
        };
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLastItemVisible(recyclerView, dx, dy);
            }
        });
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPull() {
        // Ready only when the list cannot scroll up any further, so the pull begins exactly at the
        // first item.
        return !mRefreshableView.canScrollVertically(-1);
    }

    private void checkLastItemVisible(RecyclerView recyclerView, int dx, int dy) {
        // 只在向下（或向右）滑动到底时触发
        if (mLoadingMore || mOnLastItemVisibleListener == null || (dx <= 0 && dy <= 0)) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // With no layout manager, the list is treated as vertical.
        boolean vertical = recyclerView.getLayoutManager() == null || recyclerView.getLayoutManager().canScrollVertically();
        boolean atEnd = vertical ? !recyclerView.canScrollVertically(1) : !recyclerView.canScrollHorizontally(1);
        if (atEnd) {
            // Set before calling out, so scroll events during or after the callback cannot fire it
            // again.
            mLoadingMore = true;
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

    /**
     * 列表没有数据时显示的布局
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) {
            // The previous empty view leaves this layout before the new one is added.
            removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            // addView needs a view without a parent, so the new view is first removed from
            // wherever it is attached.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            // Gets the same weight as the list. Since updateEmptyView hides one of the two, the
            // visible one takes all the remaining height.
            addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Nothing to toggle until an empty view has been set.
        if (mEmptyView == null || mRefreshableView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = mRefreshableView.getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        mRefreshableView.setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * 加载更多结束，允许下一次加载
     */
    public void onLoadingMoreComplete() {
        mLoadingMore = false;
    }
}
