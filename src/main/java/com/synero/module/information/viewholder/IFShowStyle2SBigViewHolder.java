/*
 * A big-picture news row; all of its binding comes unchanged from IFShowStyle2SWidthViewHolder.
 */
package com.synero.module.information.viewholder;

import android.view.View;

/**
 * 大图资讯：与通栏资讯同样的视图（一张图、标题、两个底部文字和标签）
 */
public class IFShowStyle2SBigViewHolder extends IFShowStyle2SWidthViewHolder {

    public IFShowStyle2SBigViewHolder(View itemView) {
        super(itemView);
    }
}
