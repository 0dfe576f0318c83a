/*
 * super.updateView runs first, so the two visibility choices made here are applied last for
 * rl_image and image_play.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;

/**
 * 资讯类型1，单张图片：通栏资讯的视图，没有图片时隐藏图片区，标签为“视频”时显示播放图标
 *
 */

public class IFShowStyle2S1ViewHolder extends IFShowStyle2SWidthViewHolder {

    public IFShowStyle2S1ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean itemData) {
        super.updateView(context, itemData);
        RelativeLayout rlImage = (RelativeLayout) findViewByIdEfficient(R.id.rl_image);
        ImageView iconPlay = (ImageView) findViewByIdEfficient(R.id.image_play);
        // A null images array and an empty one both hide rl_image.
        if (itemData.newsBean.images != null && itemData.newsBean.images.length > 0) {
            rlImage.setVisibility(View.VISIBLE);
        } else {
            rlImage.setVisibility(View.GONE);
        }
        // The match is exact and null-safe: a null tag, or "视频 " with a trailing space, hides the
        // icon.
        if ("视频".equals(itemData.newsBean.tag)) {
            iconPlay.setVisibility(View.VISIBLE);
        } else {
            iconPlay.setVisibility(View.GONE);
        }
    }
}
