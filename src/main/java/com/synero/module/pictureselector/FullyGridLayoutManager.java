/*
 * Overrides nothing. Its one constructor passes span count, orientation and reverse flag straight
 * to GridLayoutManager.
 */
package com.synero.module.pictureselector;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 网格布局管理器：嵌在滚动布局里时按全部内容测量高度（GridLayoutManager 自带 auto measure）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
