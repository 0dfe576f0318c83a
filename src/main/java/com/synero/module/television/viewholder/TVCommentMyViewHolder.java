/*
 * Binds one row of the user's own comments: the comment text, its time string, and the title of
 * the item that was commented on, each into its own text view.
 */
package com.synero.module.television.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.television.R;
import com.synero.module.television.bean.TVCommentMyBean;

/**
 * 我的评论viewholder
 *
 */
public class TVCommentMyViewHolder extends EfficientViewHolder<TVCommentMyBean> {

    public TVCommentMyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, TVCommentMyBean item) {
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tv_time);
        TextView tvCommentContent = (TextView) findViewByIdEfficient(R.id.tv_comment_content);
        // tvThreadsContent shows getObj_title(), the title of what was commented on, not the
        // comment itself.
        TextView tvThreadsContent = (TextView) findViewByIdEfficient(R.id.tv_threads_content);

        // Each field is written only when non-empty; an empty value clears the view so a recycled
        // row does not keep what it showed before.
        if (!TextUtils.isEmpty(item.getContent())) {
            tvCommentContent.setText(item.getContent());
        } else {
            tvCommentContent.setText("");
        }

        if (!TextUtils.isEmpty(item.getTime_str())) {
            tvTime.setText(item.getTime_str());
        } else {
            tvTime.setText("");
        }

        if (!TextUtils.isEmpty(item.getObj_title())) {
            tvThreadsContent.setText(item.getObj_title());
        } else {
            tvThreadsContent.setText("");
        }
    }
}
