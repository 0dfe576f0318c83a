/*
 * Shows one CommentMyBean by copying the nick name, time, comment text and news title straight
 * into four TextViews.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CommentMyBean;

/**
 * 我的评论
 */
public class IFCommentMyViewHolder extends EfficientViewHolder<CommentMyBean> {

    public IFCommentMyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CommentMyBean item) {
        TextView tv_name = (TextView) findViewByIdEfficient(R.id.tv_name);
        TextView tv_time = (TextView) findViewByIdEfficient(R.id.tv_time);
        TextView tv_comment_content = (TextView) findViewByIdEfficient(R.id.tv_comment_content);
        TextView tv_news_title = (TextView) findViewByIdEfficient(R.id.tv_news_title);

        // No empty check is needed: TextView shows empty text for null, and all four views are
        // rewritten on each bind, so a reused row keeps no old values. id and dispatch are not
        // displayed.
        tv_name.setText(item.getNick_name());
        tv_time.setText(item.getTime_str());
        tv_comment_content.setText(item.getContent());
        tv_news_title.setText(item.getNews_title());
    }
}
