/*
 * Binds each LiveGoodsBean to a live_good_item row: it loads the goods image with Glide and shows
 * the name and price strings as given.
 */
package com.synero.module.mastershow.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.bean.LiveGoodsBean;

import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter<LiveGoodsBean, BaseViewHolder> {

    private Context context;

    public GoodsListAdapter(Context context, List<LiveGoodsBean> datas) {
        super(R.layout.live_good_item, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveGoodsBean item) {
        Glide.with(context).load(item.getGoods_img()).into((ImageView) helper.getView(R.id.goodImg));
        // The row number is the 1-based layout position, so the first row shows "1". The number
        // follows the row's place in the list, not any field of the bean.
        helper.setText(R.id.goodId, "" + (helper.getLayoutPosition() + 1));
        helper.setText(R.id.goodName, item.getGoods_name());
        helper.setText(R.id.goodPrice, item.getGoods_price());
    }
}
