/*
 * Shows a row of circular avatars in a RecyclerView, one per RewardPersonBean, and passes avatar
 * taps to an optional OnItemClickListener with the item position. Set the listener before items
 * are bound, because binding attaches a click handler only when a listener is present.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.RewardPersonBean;

import java.util.List;

public class ShaiBarRewardAdapter extends RecyclerView.Adapter<ShaiBarRewardAdapter.ViewHolder> {

    public List<RewardPersonBean> datas;
    private Context context;

    public ShaiBarRewardAdapter(Context context, List<RewardPersonBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivAvatar;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Affects only holders bound after this call; avatars already bound keep their earlier handler
     * or none.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shaibar_reward_avatar_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    // 通过position绑定item的头像和点击事件
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageUtil.getInstance().displayCircleImage(context, holder.ivAvatar, datas.get(position).getAvatar(), R.drawable.m_default_avatar);
        if (mOnItemClickListener != null) {
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's layout position when the click happens, not the position
                    // at bind time, so the index stays correct after items shift without a rebind.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.ivAvatar, position);
                }
            });
        }
    }

    // 获取item的数目
    @Override
    public int getItemCount() {
        // A null list gives zero items instead of a crash, and the exception's stack trace is
        // printed.
        try {
            return datas.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Receives the tapped avatar ImageView and its layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
