/*
 * GridView that measures every row at full height and reports touches on empty space to an
 * optional listener. onTouchEvent uses pointToPosition to test each event's point. When no item
 * lies there, it notifies the listener for down, up and large enough moves. It then always hands
 * the event to GridView, so item clicks keep working.
 */
package com.synero.module.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyNewGridView extends GridView {

    /**
     * When null, the blank-area checks are skipped and the grid behaves as a plain GridView.
     */
    private OnTouchBlankPositionListener mTouchBlankPosListener;

    /**
     * Point of the last ACTION_DOWN on blank space, reset to 0 on ACTION_UP. ACTION_MOVE measures
     * its distance from this point.
     */
    private float mTouchX, mTouchY;

    public MyNewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNewGridView(Context context) {
        super(context);
    }

    public MyNewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按最大值 AT_MOST 测量，使所有行都完整显示
        int params = Integer.MAX_VALUE >> 2;
        // The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits,
        // so the size must fit in the remaining 30 bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(params, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchBlankPosListener != null) {
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return (isClickable() || isLongClickable());
            }

            int action = ev.getActionMasked();
            float x = ev.getX();
            float y = ev.getY();

            // 返回touch的位置在哪个item。如果touch的地方不是item则返回的是-1
            int itemIndex = pointToPosition((int) x, (int) y);

            if (itemIndex == GridView.INVALID_POSITION) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchX = x;
                        mTouchY = y;
                        // The listener receives the MotionEvent itself so it can tell down, move
                        // and up apart, because one tap on blank space notifies it at least twice.
                        mTouchBlankPosListener.onTouchBlank(ev);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTouchX = 0;
                        mTouchY = 0;
                        mTouchBlankPosListener.onTouchBlank(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move counts only after it passes 10 px on either axis. For example, a
                        // down at (50, 50) followed by a move to (58, 62) fires, because 12 > 10.
                        if (Math.abs(mTouchX - x) > 10 || Math.abs(mTouchY - y) > 10) {
                            mTouchBlankPosListener.onTouchBlank(ev);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // 这句很重要，不能省掉，不然无法点击gridview上的item
        return super.onTouchEvent(ev);
    }

    /**
     * 设置在gridview的空白处触摸事件
     *
     * @param listener
     */
    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    /**
     * touch到gridview的空白视图事件
     */
    public interface OnTouchBlankPositionListener {
        /**
         * touch到gridview的空白视图的回调函数
         *
         * @param ev 你需要的MotionEvent
         */
        void onTouchBlank(MotionEvent ev);
    }

}
