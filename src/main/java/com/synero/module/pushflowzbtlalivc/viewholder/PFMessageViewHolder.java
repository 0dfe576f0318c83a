/*
 * Binds one CommentBean to a chat-list row. The nickname and message text are set for every item.
 * A gift comment colours both texts with liveGiftColor and shows the gift image, loaded from
 * getImageUrl through ImageUtil. A plain comment uses StandardBlue for the name, White for the
 * message, and hides the gift image. Rows are recycled by the adapter, so both branches set
 * colours and visibility. That way a row reused after a gift message does not keep gift styling.
 */
package com.synero.module.pushflowzbtlalivc.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pushflowzbtlalivc.R;
import com.synero.module.mastershow.bean.CommentBean;

public class PFMessageViewHolder extends EfficientViewHolder<CommentBean> {

    public PFMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final CommentBean item) {
        TextView tvUserName = (TextView) findViewByIdEfficient(R.id.tvUserName);
        TextView tvMessage = (TextView) findViewByIdEfficient(R.id.tvMessage);
        ImageView ivGift=(ImageView)findViewByIdEfficient(R.id.ivGift);
        tvUserName.setText(item.getNick_name());
        tvMessage.setText(item.getContent());
        // Each branch must reset every view it touches; dropping the else-branch settings would
        // leak gift colours into reused rows.
        if(item.isSendGift())
        {
            tvUserName.setTextColor(getResources().getColor(R.color.liveGiftColor));
            tvMessage.setTextColor(getResources().getColor(R.color.liveGiftColor));
            ivGift.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().displayImage(context, ivGift, item.getImageUrl());
        }else{
            tvUserName.setTextColor(getResources().getColor(R.color.StandardBlue));
            tvMessage.setTextColor(getResources().getColor(R.color.White));
            ivGift.setVisibility(View.GONE);
        }

    }

}
