/*
 * A vertical LinearLayout that stacks a header (spinner plus hint text) above a content view built
 * by the subclass, and reveals the header by raising its negative top margin.
 * onInterceptTouchEvent takes over a gesture only when it is a mostly vertical downward drag past
 * the touch slop and isReadyForPull reports the content at its top. onTouchEvent then turns half
 * the finger travel into header height and switches between the pull and release states. Releasing
 * past the header height calls setRefreshing and the listener. The header then stays open and all
 * touches are declined until onRefreshComplete resets it.
 */
package com.synero.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新控件基类：顶部是刷新头，下面是可刷新的内容控件。
 * 内容滚到顶部后继续下拉，超过刷新头高度松手即进入刷新状态并回调 OnRefreshListener，
 * 直到调用 onRefreshComplete 收起刷新头。
 */
public abstract class PullToRefreshBaseView<T extends View> extends LinearLayout {

    /**
     * 下拉刷新回调
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 滑到最后一条时的回调（加载更多）
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * While mState is STATE_REFRESHING, both touch handlers return false, so no new pull can start
     * during a refresh.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Finger travel is divided by this, so a 240px drag reveals 120px of header.
     */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private LinearLayout mHeaderLayout;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    /**
     * Header height in pixels, converted from 60dp. It is also the pull distance needed to reach
     * the release state.
     */
    private int mHeaderHeight;

    private int mState = STATE_RESET;
    private boolean mPullToRefreshEnabled = true;
    private boolean mIsBeingDragged;
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;
    private final int mTouchSlop;

    private OnRefreshListener mOnRefreshListener;
    protected OnLastItemVisibleListener mOnLastItemVisibleListener;

    public PullToRefreshBaseView(Context context) {
        this(context, null);
    }

    public PullToRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(HORIZONTAL);
        mHeaderLayout.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        // The spinner is a square half the header height, and the text sits a quarter header
        // height to its right.
        int progressSize = mHeaderHeight / 2;
        mHeaderLayout.addView(mHeaderProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
        mHeaderProgress.setVisibility(GONE);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(0xFF999999);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderText.setPadding(progressSize / 2, 0, 0, 0);
        mHeaderText.setText("下拉刷新");
        mHeaderLayout.addView(mHeaderText);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A top margin of minus its own height hides the header above the layout's top edge.
        // setHeaderScroll moves this margin to show it.
        headerParams.topMargin = -mHeaderHeight;
        addView(mHeaderLayout, headerParams);

        // This runs inside the superclass constructor, so subclass fields set in their
        // declarations are not yet assigned when it is called.
        mRefreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 lets the content take all the height the header leaves.
        addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容控件是否已滚到顶部（可以开始下拉）
     */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * 刷新结束，收起刷新头
     */
    public void onRefreshComplete() {
        // Also used to collapse the header when a pull is released before reaching the threshold.
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mHeaderProgress.setVisibility(GONE);
        mHeaderText.setText("下拉刷新");
        setHeaderScroll(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled or refreshing, the gesture is always left to the content view.
        if (!mPullToRefreshEnabled || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the origin for both the slop test and the later header
                // distance.
                mInitialMotionY = mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastMotionY changes only once a drag starts, so dy is the total travel since
                // the down point. For example, with a slop of 16, dy 20 and dx 5 at the top of the
                // content, the gesture is intercepted.
                float dy = event.getY() - mLastMotionY;
                float dx = event.getX() - mLastMotionX;
                if (dy > mTouchSlop && Math.abs(dy) > Math.abs(dx) && isReadyForPull()) {
                    mLastMotionY = event.getY();
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, and later events arrive in
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                // Reached when no child handled the down event. The pull can then begin at once if
                // the content is at its top.
                mIsBeingDragged = isReadyForPull();
                return mIsBeingDragged;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    // Measured from the down point, not from where the slop was crossed, halved
                    // and clamped at 0. For example, 150px of travel with a 180px header gives 75,
                    // which stays in the pull state.
                    int distance = Math.max(0, Math.round((mLastMotionY - mInitialMotionY) / FRICTION));
                    setHeaderScroll(distance);
                    // Moving back above the threshold flips the state back to pull, so only the
                    // position at release decides.
                    if (distance >= mHeaderHeight) {
                        mState = STATE_RELEASE_TO_REFRESH;
                        mHeaderText.setText("松开立即刷新");
                    } else {
                        mState = STATE_PULL_TO_REFRESH;
                        mHeaderText.setText("下拉刷新");
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release below the threshold, or a cancel, collapses the header instead of
                    // refreshing.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        setRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void setRefreshing() {
        mState = STATE_REFRESHING;
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderText.setText("正在刷新...");
        // The header stays fully shown while refreshing. The listener runs after the state is set,
        // so it may call onRefreshComplete right away.
        setHeaderScroll(mHeaderHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * 刷新头露出的高度
     */
    private void setHeaderScroll(int visibleHeight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderLayout.getLayoutParams();
        // Maps the visible height to a margin: 0 gives -h (hidden), h gives 0 (fully shown), and
        // values are capped at 2h, giving +h. For example, with h = 180, a distance of 250 gives a
        // margin of 70.
        params.topMargin = Math.min(visibleHeight, mHeaderHeight * 2) - mHeaderHeight;
        mHeaderLayout.setLayoutParams(params);
    }
}
