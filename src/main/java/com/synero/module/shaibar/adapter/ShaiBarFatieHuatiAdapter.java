/*
 * Fills the post screen's topic strip from a list of topics, using the forum's shared holder. Each
 * row shows the topic title as plain text, with HTML removed, wrapped in # signs. A tap passes
 * that plain name and the topic's id to a static method of ShaiBarFaTieActivity.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.bbs.viewholder.bbsFatieHuatiViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarFaTieActivity;
import com.synero.module.shaibar.bean.ShaiBarTopicItemBean;

import java.util.ArrayList;

/**
 * Topic strip of the post screen; a tap inserts "#topic#" into the text.
 */
public class ShaiBarFatieHuatiAdapter extends RecyclerView.Adapter<bbsFatieHuatiViewHolder> {

    private Context mContext;
    private ArrayList<ShaiBarTopicItemBean> mList;

    public ShaiBarFatieHuatiAdapter(Context context, ArrayList<ShaiBarTopicItemBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public bbsFatieHuatiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shaibar_fatie_huati_item, parent, false);
        return new bbsFatieHuatiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(bbsFatieHuatiViewHolder holder, int position) {
        final ShaiBarTopicItemBean item = mList.get(position);
        //话题标题是html
        final String name = Html.fromHtml(item.getTitle() == null ? "" : item.getTitle()).toString();
        holder.tv_tag.setText("#" + name + "#");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShaiBarFaTieActivity.addTextContentAndId(name, item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
