/*
 * Shows a horizontal list of gifts, labels each with its price and highlights the selected one.
 * Selection lives in each GiftBean's isSelect flag, which this adapter only reads. Changing the
 * selection means updating the beans and notifying the adapter. Clicks report only the view and
 * position to the listener.
 */
package com.synero.module.mastershow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.bean.GiftBean;
import com.synero.module.mastershow.constant.MasterShowConstant;

import java.util.List;

public class MasterShowHorizontalGiftAdapter extends RecyclerView.Adapter<MasterShowHorizontalGiftAdapter.ViewHolder> {
    /**
     * Public so the list can be read or replaced from outside. A null list counts as empty in
     * getItemCount.
     */
    public List<GiftBean> datas = null;
    private OnItemClickListener mOnItemClickListener;
    private Context context;

    public MasterShowHorizontalGiftAdapter(Context context, List<GiftBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Set this before rows are bound, because onBindViewHolder attaches a click handler only when
     * a listener exists at bind time.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MasterShowHorizontalGiftAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mastershow_gift_item, viewGroup, false);
        return new MasterShowHorizontalGiftAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MasterShowHorizontalGiftAdapter.ViewHolder holder, int position) {
        // Prices are compared as strings, and credit price must be non-null. Equal credit and cash
        // prices show a free label. Otherwise a cash price other than "0" shows with the ￥ sign:
        // credit "100" and cash "5" give "￥5". A cash price of "0" shows the credit price followed
        // by MasterShowCreditName.
        if (datas.get(position).getCredit_price().equals(datas.get(position).getCash_price())) {
            holder.tvIntegral.setText("免费");
        } else {
            if (!"0".equals(datas.get(position).getCash_price())) {
                holder.tvIntegral.setText("￥" + datas.get(position).getCash_price());
            } else {
                holder.tvIntegral.setText(datas.get(position).getCredit_price() + MasterShowConstant.MasterShowCreditName);
            }
        }

        // 顏色處理
        if (datas.get(position).isSelect()) {
            holder.llMain.setBackground(context.getResources().getDrawable(R.drawable.mastershow_textview_gray2_shape));
            ImageUtil.getInstance().displayImage(context, holder.ivGift, datas.get(position).getOriginal_img(), R.drawable.m_default_4b3);
        } else {
            holder.llMain.setBackground(context.getResources().getDrawable(R.drawable.mastershow_textview_white_shape));
            ImageUtil.getInstance().displayImage(context, holder.ivGift, datas.get(position).getThumb_img(), R.drawable.m_default_4b3);
        }

        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the layout position at click time, not the position captured at bind
                    // time, keeps the index correct after items move without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null datas list is caught here and reported as zero items.
        try {
            return datas.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivGift;
        public TextView tvIntegral;
        public LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            ivGift = (ImageView) itemView.findViewById(R.id.ivGift);
            tvIntegral = (TextView) itemView.findViewById(R.id.tvIntegral);
            llMain = (LinearLayout) itemView.findViewById(R.id.llMain);
        }
    }
}
