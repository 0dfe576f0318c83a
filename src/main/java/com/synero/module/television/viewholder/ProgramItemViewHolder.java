/*
 * Binds one programme row: a background image, the title, and a combined line built from the
 * release time and the comment count. Which of four texts that line shows depends on which of the
 * two strings are non-empty.
 */
package com.synero.module.television.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.television.R;
import com.synero.module.television.bean.ProgramBean;

/**
 * 栏目列表
 *
 */
public class ProgramItemViewHolder extends EfficientViewHolder<ProgramBean> {


    public ProgramItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ProgramBean item) {
        TextView tvRealse = (TextView) findViewByIdEfficient(R.id.tvRealse);
        ImageView ivBg = (ImageView) findViewByIdEfficient(R.id.ivBg);
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tvTitle);

        // TextUtils.isEmpty treats null and "" alike. With both values present, e.g. a release
        // string R and comment count "12", the line reads R, two spaces and "12评论"; with only R,
        // it reads R; with only "12", it reads the bare "12" with no suffix; with neither, the
        // view is GONE.
        if (!TextUtils.isEmpty(item.getReleased_at())) {
            if (!TextUtils.isEmpty(item.getComment_num())) {
                // Visibility is set again in each branch because a recycled row may have been GONE
                // from its last bind.
                tvRealse.setVisibility(View.VISIBLE);
                tvRealse.setText(item.getReleased_at() + "  " + item.getComment_num() + "评论");
            } else {
                tvRealse.setVisibility(View.VISIBLE);
                tvRealse.setText(item.getReleased_at());
            }
        } else {
            if (!TextUtils.isEmpty(item.getComment_num())) {
                tvRealse.setVisibility(View.VISIBLE);
                tvRealse.setText(item.getComment_num());
            } else {
                tvRealse.setVisibility(View.GONE);
            }
        }

        tvTitle.setText(item.getTitle());
        // R.drawable.m_default_3b1 is the placeholder for when player_bg yields no image.
        ImageUtil.getInstance().displayImage(context, ivBg, item.getPlayer_bg(), R.drawable.m_default_3b1);
    }
}
