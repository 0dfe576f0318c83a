/*
 * Binds a featured on-demand block from itemData.boutiqueBean. The first item shows as a large
 * picture with its name, and the rest fill a grid through ProgramAdapter. A "more" link opens
 * LiveEpisodeDetailActivity with the whole boutiqueBean as the dianBoItem extra. Index 0 is read
 * without a check, so boutiqueBean must be non-null and hold at least one item.
 */
package com.synero.module.live.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.live.R;
import com.synero.module.live.activity.LiveEpisodeDetailActivity;
import com.synero.module.live.adapter.ProgramAdapter;
import com.synero.module.live.bean.DianBoVideoBean;
import com.synero.module.live.bean.LiveItem;

import java.util.ArrayList;

/**
 * 精品点播
 */
public class LiveMultiChannelViewHolder extends EfficientViewHolder<LiveItem> {

    public LiveMultiChannelViewHolder(View itemView) {
        super(itemView);
    }

    protected void updateView(final Context context, final LiveItem itemData) {
        TextView tvTitle = findViewByIdEfficient(R.id.tvTitle);
        TextView tvMore = findViewByIdEfficient(R.id.tvMore);
        TextView tvBigProgram = findViewByIdEfficient(R.id.tvBigProgram);
        ImageView ivBigProgram = findViewByIdEfficient(R.id.ivBigProgram);
        tvBigProgram.setText(itemData.boutiqueBean.getItems().get(0).getName());
        ImageUtil.getInstance().displayImage(context, ivBigProgram, itemData.boutiqueBean.getItems().get(0).getImage_url(), R.drawable.m_default_16b7);

        MyGridView ivGridView = findViewByIdEfficient(R.id.ivGridView);
        tvTitle.setText(itemData.boutiqueBean.getName());
        // The link shows only past nine items; for example, ten items give one feature plus nine
        // grid cells and a visible link.
        if (itemData.boutiqueBean.getItems().size() > 9)
            tvMore.setVisibility(View.VISIBLE);
        else
            tvMore.setVisibility(View.GONE);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(context, LiveEpisodeDetailActivity.class);
                mIntent.putExtra("dianBoItem", itemData.boutiqueBean);
                context.startActivity(mIntent);
            }
        });
        // Copying starts at index 1, so the feature never repeats in the grid, and a single-item
        // block gives the grid an empty list.
        ArrayList<DianBoVideoBean> list = new ArrayList<>();
        for (int i = 1; i < itemData.boutiqueBean.getItems().size(); i++) {
            list.add(itemData.boutiqueBean.getItems().get(i));
        }
        ProgramAdapter adapter = new ProgramAdapter(context, list, R.layout.live_program_item);
        ivGridView.setAdapter(adapter);
    }

}
