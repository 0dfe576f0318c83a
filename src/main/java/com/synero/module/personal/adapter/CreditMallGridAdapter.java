/*
 * Binds one credit-mall goods entry per grid cell. SuperAdapter inflates
 * personal_credit_goods_item and calls setData for each position, which fetches the cell's views
 * through the holder and fills them from the bean.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditMallGoodsBean;

import java.util.List;

public class CreditMallGridAdapter extends SuperAdapter<CreditMallGoodsBean> {
    /**
     * A single title string, set once in the constructor and shown on every cell alike.
     */
    private String title;

    public CreditMallGridAdapter(Context context, String mTitle, List<CreditMallGoodsBean> list) {
        super(context, list, R.layout.personal_credit_goods_item);
        this.title = mTitle;
    }

    @Override
    protected void setData(int pos, View V, CreditMallGoodsBean item) {
        TextView tvGoodsName = (TextView) getViewFromHolder(V, R.id.tv_goods_name);
        TextView tvGoodsPrice = (TextView) getViewFromHolder(V, R.id.tv_goods_price);
        TextView tvGoodsStock = (TextView) getViewFromHolder(V, R.id.tv_goods_stock);
        TextView tvTitle = (TextView) getViewFromHolder(V, R.id.tv_title);
        ImageView ivGoods = (ImageView) getViewFromHolder(V, R.id.iv_goods);

        setText(tvTitle, title);
        setText(tvGoodsName, item.getGoods_name());
        setText(tvGoodsPrice, item.getCredit_price());
        setText(tvGoodsStock, "库存" + item.getStock());
        // The image is loaded from the bean's picture URL through the shared ImageUtil instance,
        // with a default drawable resource passed alongside.
        ImageUtil.getInstance().displayImage(getContext(), ivGoods, item.getGoods_pic(), R.drawable.m_default_4b3);

    }
}
