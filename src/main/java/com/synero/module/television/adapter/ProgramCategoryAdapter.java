/*
 * Binds a list of category beans to a horizontal row of text tags in a RecyclerView and marks a
 * tag selected when its bean's check flag is true. The adapter keeps the caller's list by
 * reference and reads it on every bind. To move the highlight, the caller toggles check flags and
 * refreshes the adapter; the adapter never changes a flag itself. Taps go only to the listener set
 * with setOnItemClickListener, together with the holder's current position.
 */
package com.synero.module.television.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.television.R;
import com.synero.module.television.bean.TVCategoryBean;

import java.util.List;

/**
 * 点播栏目横向标签，选中的标签高亮
 */
public class ProgramCategoryAdapter extends RecyclerView.Adapter<ProgramCategoryAdapter.ViewHolder> {

    private List<TVCategoryBean> mList;
    private Activity mActivity;
    private OnItemClickListener mOnItemClickListener;

    public ProgramCategoryAdapter(List<TVCategoryBean> list, Activity activity) {
        this.mList = list;
        this.mActivity = activity;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.program_category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TVCategoryBean bean = mList.get(position);
        holder.tvCategory.setText(bean.getTitle());
        // The selected state is set again on every bind, so a recycled holder never keeps the
        // highlight of the item it showed before.
        holder.tvCategory.setSelected(bean.isCheck());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time, not captured during binding, so it stays
                    // correct after items move. It can be RecyclerView.NO_POSITION (-1) if the
                    // holder was detached, and the listener receives that value as is.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategory;

        ViewHolder(View itemView) {
            super(itemView);
            tvCategory = (TextView) itemView.findViewById(R.id.tvCategory);
        }
    }
}
