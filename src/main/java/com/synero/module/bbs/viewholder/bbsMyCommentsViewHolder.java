/*
 * Binds one row of the user's own comments, setting the thread title, the creation time and the
 * comment text from a bbsMyCommentsBean.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsMyCommentsBean;

public class bbsMyCommentsViewHolder extends EfficientViewHolder<bbsMyCommentsBean> {

    public bbsMyCommentsViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * No listeners or visibility changes are set here, so each rebind only overwrites these three
     * text fields.
     */
    @Override
    protected void updateView(final Context context, final bbsMyCommentsBean itemData) {
        TextView tv_threads_content = findViewByIdEfficient(R.id.tv_threads_content);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_comment_content = findViewByIdEfficient(R.id.tv_comment_content);

        tv_threads_content.setText(itemData.getThread_title());
        tv_time.setText(itemData.getCreated_at());
        tv_comment_content.setText(itemData.getContent());
    }
}
