/*
 * Binds one row of the user's reply list: thread content, the replier's name, the time, the reply
 * text and the avatar. A quoted comment is shown only when the bean has one.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVMyRepliseBean;

public class SVMyRepliesViewHolder extends EfficientViewHolder<SVMyRepliseBean> {
    public SVMyRepliesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SVMyRepliseBean data) {

        TextView tv_threads_content = findViewByIdEfficient(R.id.tv_threads_content);
        ImageView iv_user_icon = findViewByIdEfficient(R.id.iv_user_icon);
        TextView tv_user_name = findViewByIdEfficient(R.id.tv_user_name);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_reply_content = findViewByIdEfficient(R.id.tv_reply_content);
        TextView tv_old_comment = findViewByIdEfficient(R.id.tv_old_comment);
        LinearLayout ll_old_comment = findViewByIdEfficient(R.id.ll_old_comment);

        tv_threads_content.setText(data.getFeed_content());
        tv_user_name.setText(data.getNickname());
        tv_time.setText(data.getCreated_at());
        tv_reply_content.setText(data.getContent());
        // Both branches set visibility because rows are recycled; without the VISIBLE branch, a
        // row bound after an unquoted one would keep the quote block hidden. Null and empty quote
        // text both hide it.
        if(TextUtils.isEmpty(data.getQuote_content())){
            ll_old_comment.setVisibility(View.GONE);
        }else{
            ll_old_comment.setVisibility(View.VISIBLE);
            tv_old_comment.setText(data.getQuote_content() );
        }

        // The avatar is loaded last, drawn circular, with the default avatar as placeholder.
        ImageUtil.getInstance().displayCircleImage(context, iv_user_icon, data.getAvatar() , R.drawable.m_default_avatar);
    }
}
