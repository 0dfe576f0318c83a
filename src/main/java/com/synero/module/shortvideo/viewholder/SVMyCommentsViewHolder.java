/*
 * Binds one row of the user's own comments: the commented thread's content, the creation time and
 * the comment text, each set straight from the bean with no formatting.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVMyCommentsBean;

public class SVMyCommentsViewHolder extends EfficientViewHolder<SVMyCommentsBean> {
    public SVMyCommentsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SVMyCommentsBean data) {
        TextView tv_threads_content = findViewByIdEfficient(R.id.tv_threads_content);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_comment_content = findViewByIdEfficient(R.id.tv_comment_content);

        // The time is shown exactly as the bean's created_at string.
        tv_threads_content.setText(data.getFeed_content());
        tv_time.setText(data.getCreated_at());
        tv_comment_content.setText(data.getContent());
    }
}
