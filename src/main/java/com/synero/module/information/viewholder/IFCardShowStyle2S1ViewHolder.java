/*
 * Binds a card with one image to its row: the first image URL or a placeholder, an HTML title that
 * can end with an inline gift icon, left and right footer texts, a tag placed left or right by a
 * config value, and a play icon for one tag value. The gift icon is embedded as an img tag whose
 * source is a drawable resource id. getImageGetterInstance turns that id back into a drawable
 * scaled to the text height from getFontHeight. Each view's visibility is set on every branch
 * because holders are reused across cards.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * 卡片类型2，单张图片
 *
 */

public class IFCardShowStyle2S1ViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2S1ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean data) {
        TextView titleView = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tvTagLeft = (TextView) findViewByIdEfficient(R.id.tv_tag_left);
        TextView tvLeft = (TextView) findViewByIdEfficient(R.id.tv_left);
        TextView tvRight = (TextView) findViewByIdEfficient(R.id.tv_right);
        TextView tvTagRight = (TextView) findViewByIdEfficient(R.id.tv_tag_right);

        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.iv_1);
        ImageView iconPlay = (ImageView) findViewByIdEfficient(R.id.image_play);

        RelativeLayout rlImage = (RelativeLayout) findViewByIdEfficient(R.id.rl_image);

        // With no images the whole image area is hidden, but the placeholder is still set so a
        // reused view does not keep the previous card's picture.
        if (data.images != null && data.images.length > 0) {
            rlImage.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().displayImage(getContext(),
                    imageView, data.images[0], R.drawable.m_default_4b3);
        } else {
            rlImage.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.m_default_4b3);
        }
        // Runs after either image branch, so it also applies to the placeholder.
        ImageUtil.getInstance().setGrayImageView(imageView);

        // The gift title is the title plus an img tag whose source is the gift drawable's resource
        // id, for example "Sale <img src='N'/>". The ImageGetter turns N back into that drawable.
        // Any is_gift value other than 1 shows the title alone.
        if (!TextUtils.isEmpty(data.title) && data.is_gift == 1) {
            titleView.setText(Html.fromHtml(data.title + " <img src='" + R.drawable.if_icon_gift +
                    "'/>", getImageGetterInstance(), null));
            titleView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(data.title)) {
            titleView.setText(Html.fromHtml(data.title));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Footer texts are parsed as HTML; an empty or null value hides its view.
        if (!TextUtils.isEmpty(data.foot_left)) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(Html.fromHtml(data.foot_left));
        } else {
            tvLeft.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.foot_right)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(Html.fromHtml(data.foot_right));
        } else {
            tvRight.setVisibility(View.GONE);
        }

        // Which tag view is visible is decided inside setTagLocation from config, not from the
        // card data.
        setTagLocation(data.tag, data.tag_color, tvTagLeft, tvTagRight);
        // equals is called on the literal, so a null tag is handled and hides the play icon; only
        // an exact match shows it.
        if ("视频".equals(data.tag)) {
            iconPlay.setVisibility(View.VISIBLE);
        } else {
            iconPlay.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标签在header的左侧还是右侧
     * 1：右侧标签
     * 2：左侧标签
     * 其他: 不显示
     *
     * @param tag
     * @param tag_color
     * @param tvTagLeft
     * @param tvTagRight
     */
    private void setTagLocation(String tag, String tag_color, TextView tvTagLeft, TextView tvTagRight) {
        TextView tvTag = null;
        // The config value is read on every bind; an empty or missing value falls back to "1", the
        // right-hand tag.
        String tagLocation = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(tagLocation)) {
            tagLocation = "1";
        }
        switch (tagLocation) {
            case "1": //右侧标签
                tvTagLeft.setVisibility(View.GONE);
                tvTagRight.setVisibility(View.VISIBLE);
                tvTag = tvTagRight;
                break;
            case "2": //左侧标签
                tvTagLeft.setVisibility(View.VISIBLE);
                tvTagRight.setVisibility(View.GONE);
                tvTag = tvTagLeft;
                break;
            // Both views are hidden, but tvTag still points at the right view, so the code below
            // never dereferences null; the text is set on a hidden view.
            default: //不显示
                tvTagLeft.setVisibility(View.GONE);
                tvTagRight.setVisibility(View.GONE);
                tvTag = tvTagRight;
                break;
        }

        if (!TextUtils.isEmpty(tag)) {
            tvTag.setText(tag);
            // Only a #RRGGBB value is used. The background inserts "33" after '#', giving
            // #33RRGGBB: the same color with alpha 0x33 (about 20% opacity). For example, #FF0000
            // gives a background of #33FF0000.
            if (!TextUtils.isEmpty(tag_color) && tag_color.startsWith("#") && tag_color.length() == 7) {
                // 背景色
                StringBuilder bulder = new StringBuilder(tag_color);
                bulder.insert(1, "33");
                String backColor = bulder.toString();

                tvTag.setTextColor(Color.parseColor(tag_color));
                tvTag.setBackgroundColor(Color.parseColor(backColor));
            } else {
                // Empty colors, or colors in any other format such as #AARRGGBB or a color name,
                // use the standard red resource pair.
                tvTag.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                tvTag.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
        } else {
            // An empty tag hides whichever view was chosen, even after case 1 or 2 made it
            // visible.
            tvTag.setVisibility(View.GONE);
        }
    }

    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter ig = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // source is the resource id written into the img tag by updateView; any other
                // source gets no drawable.
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable d = getContext().getResources().getDrawable(id);
                // Height is the 16sp font height, and the width keeps the drawable's aspect ratio;
                // for example, a 48x48 drawable at a height of 40 becomes 40x40.
                int fontHeight = getFontHeight(16);
                int fontWidth = (int) ((float) d.getIntrinsicWidth() * fontHeight / d.getIntrinsicHeight());
                // If the scaled width rounds to 0, the intrinsic width is used instead.
                d.setBounds(0, 0, fontWidth == 0 ? d.getIntrinsicWidth() : fontWidth, fontHeight);
                return d;
            }


        };
        return ig;
    }

    /**
     * Converts sp to pixels for the current display, measures from top to descent of the default
     * paint font, rounds up, and subtracts 2dp so the icon is slightly shorter than the text line.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);// 留出间距
    }
}
