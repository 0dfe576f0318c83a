/*
 * Binds one redemption record: goods name, quantity, credit total, status text, time and goods
 * picture.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallOrdersBean;
import com.synero.module.personal.constant.PersonalConstant;

/**
 * 兑换记录的一行
 */
public class CreditMallOrderViewHolder extends EfficientViewHolder<CreditMallOrdersBean> {

    public CreditMallOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditMallOrdersBean itemData) {
        setText(R.id.tv_goods_name, itemData.getGoods_name());
        // The quantity gets an x prefix, so a count of 2 renders as x2.
        setText(R.id.tv_goods_num, "x" + itemData.getGoods_num());
        // PersonalConstant.CreditName is appended straight after the total, so a total of 100
        // shows as 100 followed by that unit name.
        setText(R.id.tv_total_credit, itemData.getTotal_credit() + PersonalConstant.CreditName);
        setText(R.id.tv_status, itemData.getStatus_text());
        setText(R.id.tv_time, itemData.getCreated_at());
        ImageView ivGoods = (ImageView) findViewByIdEfficient(R.id.iv_goods);
        ImageUtil.getInstance().displayImage(getContext(), ivGoods, itemData.getGoods_pic(), R.drawable.m_default_4b3);
    }
}
