/*
 * Fills the tag, title and right footer from a CardInfoBean; no image is bound.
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

/**
 * 卡片类型：公告，只有文字
 */
public class IFCardShowStyle2SNoticeViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SNoticeViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean data) {
        TextView tvTag = (TextView) findViewByIdEfficient(R.id.tv_tag_left);
        TextView titleView = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tvRight = (TextView) findViewByIdEfficient(R.id.tv_right);

        // The tag always goes to tv_tag_left without tinting; neither the tag-location setting nor
        // tag_color is read here.
        if (!TextUtils.isEmpty(data.tag)) {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(data.tag);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        // An empty title sets "" instead of hiding the view, which clears the text of a reused
        // row; the tag and footer are hidden when empty.
        titleView.setText(TextUtils.isEmpty(data.title) ? "" : Html.fromHtml(data.title));
        if (!TextUtils.isEmpty(data.foot_right)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(Html.fromHtml(data.foot_right));
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }
}
