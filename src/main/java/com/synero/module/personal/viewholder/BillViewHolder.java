/*
 * Binds one bill row by writing the bean's title, amount and creation time into their text views.
 * The amount is shown as the bean returns it, with no formatting here.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.BillBean;

/**
 * 账单的一行
 */
public class BillViewHolder extends EfficientViewHolder<BillBean> {

    public BillViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BillBean itemData) {
        setText(R.id.tv_title, itemData.getTitle());
        setText(R.id.tv_amount, itemData.getAmount());
        setText(R.id.tv_time, itemData.getCreated_at());
    }
}
