/*
 * Holds the tag TextView of one list row for a plain RecyclerView adapter, found once when the
 * holder is created.
 */
package com.synero.module.bbs.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.bbs.R;

public class bbsFatieHuatiViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_tag;
    public bbsFatieHuatiViewHolder(View itemView) {
        super(itemView);
        tv_tag = itemView.findViewById(R.id.tv_tag);
    }


}
