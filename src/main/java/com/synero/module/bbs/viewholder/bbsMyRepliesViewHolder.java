/*
 * Binds one row of replies shown to the user, with thread title, replier name and avatar, time and
 * reply text. The quoted earlier comment is shown only when the bean has comment content.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsMyRepliesBean;
import com.synero.module.library.util.ImageUtil;

public class bbsMyRepliesViewHolder extends EfficientViewHolder<bbsMyRepliesBean> {

    public bbsMyRepliesViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Every field is set again on each bind, since the holder is recycled across rows.
     */
    @Override
    protected void updateView(final Context context, final bbsMyRepliesBean itemData) {
        TextView tv_threads_content = findViewByIdEfficient(R.id.tv_threads_content);
        ImageView iv_user_icon = findViewByIdEfficient(R.id.iv_user_icon);
        TextView tv_user_name = findViewByIdEfficient(R.id.tv_user_name);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_reply_content = findViewByIdEfficient(R.id.tv_reply_content);
        TextView tv_old_comment = findViewByIdEfficient(R.id.tv_old_comment);
        LinearLayout ll_old_comment = findViewByIdEfficient(R.id.ll_old_comment);

        tv_threads_content.setText(itemData.getThread_title());
        tv_user_name.setText(itemData.getNack_name());
        tv_time.setText(itemData.getCreated_at());
        tv_reply_content.setText(itemData.getContent());
        // Both branches set the visibility, so a recycled row does not keep another item's quoted
        // block. Null or empty content hides the whole block.
        if(TextUtils.isEmpty(itemData.getComment_content())){
            ll_old_comment.setVisibility(View.GONE);
        }else{
            ll_old_comment.setVisibility(View.VISIBLE);
            tv_old_comment.setText(itemData.getComment_content());
        }
        // The default avatar drawable is passed to the circular image loader along with the bean's
        // avatar value.
        ImageUtil.getInstance().displayCircleImage(context,iv_user_icon,itemData.getAvatar(),R.drawable.m_default_avatar);
    }
}
