package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;

/**
 * One person who rewarded a thread: avatar, name, amount and time.
 */
public class ShaiBarRewardDetailViewHolder extends EfficientViewHolder<RewardPersonBean> {

    public ShaiBarRewardDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, RewardPersonBean itemData) {
        ImageView ivAvatar = findViewByIdEfficient(R.id.ivAvatar);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvMoney = findViewByIdEfficient(R.id.tvMoney);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        ImageUtil.getInstance().displayCircleImage(context, ivAvatar, itemData.getAvatar(), R.drawable.m_default_avatar);
        tvName.setText(itemData.getNickname());
        tvMoney.setText(itemData.getMoney());
        tvTime.setText(itemData.getCreated_at());
    }
}
