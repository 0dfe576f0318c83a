/*
 * Binds a CardInfoBean into an inline video row. The title and both footers are rendered as HTML,
 * play_url is set on the JzvdStd player with an empty title, and images[0] or the m_default_4b3
 * picture becomes the poster.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.util.ImageUtil;

import cn.jzvd.JzvdStd;

/**
 * 视频类型，列表内播放
 */
public class IFCardShowStyle2SPlayerViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SPlayerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean itemData) {
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_left = (TextView) findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = (TextView) findViewByIdEfficient(R.id.tv_right);
        JzvdStd player = (JzvdStd) findViewByIdEfficient(R.id.player);

        // Empty values set "" instead of hiding, so a reused row never keeps the previous item's
        // text; visibility is never changed here.
        tv_title.setText(TextUtils.isEmpty(itemData.title) ? "" : Html.fromHtml(itemData.title));
        tv_left.setText(TextUtils.isEmpty(itemData.foot_left) ? "" : Html.fromHtml(itemData.foot_left));
        tv_right.setText(TextUtils.isEmpty(itemData.foot_right) ? "" : Html.fromHtml(itemData.foot_right));

        // setUp runs on every bind, so the player takes this item's play_url even when the holder
        // is reused.
        player.setUp(itemData.play_url, "");
        if (itemData.images != null && itemData.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), player.posterImageView, itemData.images[0], R.drawable.m_default_4b3);
        } else {
            player.posterImageView.setImageResource(R.drawable.m_default_4b3);
        }
    }
}
