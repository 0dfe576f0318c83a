/*
 * Fills one chat row from a CommentBean with the sender's nick name and message. A gift message is
 * colored with the gift color and its gift image is shown. Any other message gets a blue name,
 * white text and a hidden image.
 */
package com.synero.module.mastershow.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.bean.CommentBean;

public class PFMessageViewHolder extends EfficientViewHolder<CommentBean> {

    public PFMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CommentBean messageBean) {

        TextView tvUserName = findViewByIdEfficient(R.id.tvUserName);
        TextView tvMessage = findViewByIdEfficient(R.id.tvMessage);
        ImageView ivGift = findViewByIdEfficient(R.id.ivGift);
        tvUserName.setText(messageBean.getNick_name());
        tvMessage.setText(messageBean.getContent());
        // Both branches set the colors and the image visibility, so a recycled row never keeps
        // gift styling from an earlier message.
        if(messageBean.isSendGift()){
            tvUserName.setTextColor(getResources().getColor(R.color.liveGiftColor)); // 送礼物颜色
            tvMessage.setTextColor(getResources().getColor(R.color.liveGiftColor));
            ivGift.setVisibility(View.VISIBLE);
            // Loads the gift image from getImageUrl into the now-visible ivGift.
            ImageUtil.getInstance().displayImage(context,ivGift,messageBean.getImageUrl());
        }else{
            tvUserName.setTextColor(getResources().getColor(R.color.StandardBlue));
            tvMessage.setTextColor(getResources().getColor(R.color.White));
            ivGift.setVisibility(View.GONE);
        }

    }

}
