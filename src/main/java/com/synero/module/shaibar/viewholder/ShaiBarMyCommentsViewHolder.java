/*
 * Fills three TextViews straight from the bean's getters, with no formatting or empty checks,
 * using findViewByIdEfficient from the EfficientViewHolder base.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarCommentsBean;

/**
 * One of the user's comments: the thread it was written on, the time and the comment.
 */
public class ShaiBarMyCommentsViewHolder extends EfficientViewHolder<ShaiBarCommentsBean> {

    public ShaiBarMyCommentsViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Every bind overwrites all three texts, so a recycled row never shows a previous comment, and
     * a null value leaves its view empty.
     */
    @Override
    protected void updateView(Context context, ShaiBarCommentsBean itemData) {
        TextView tv_threads_content = findViewByIdEfficient(R.id.tv_threads_content);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_comment_content = findViewByIdEfficient(R.id.tv_comment_content);
        tv_threads_content.setText(itemData.getThread_title());
        tv_time.setText(itemData.getCreated_at());
        tv_comment_content.setText(itemData.getContent());
    }
}
