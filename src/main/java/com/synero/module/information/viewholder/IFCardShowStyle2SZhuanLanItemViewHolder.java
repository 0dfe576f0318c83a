/*
 * Fills a card row from a CardInfoBean with its first image or a placeholder in gray, an HTML
 * title, two HTML footer texts and one tag. updateView sets each view from the bean, then hands
 * the tag to setTagLocation. setTagLocation reads the tag position from ConfigDataUtil on every
 * bind and shows the tag in the left view, the right view, or neither, so a changed config value
 * applies from the next bind. getImageGetterInstance pairs with getFontHeight to size a resource
 * drawable to a 16sp text line.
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
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.config.util.ConfigDataUtil;
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * Style2-专栏-2S
 */
public class IFCardShowStyle2SZhuanLanItemViewHolder extends EfficientViewHolder<CardInfoBean> {

    /**
     * Constructor
     *
     * @param itemView
     */
    public IFCardShowStyle2SZhuanLanItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean item) {
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = (TextView) findViewByIdEfficient(R.id.tv_tag_left);//左侧
        TextView tv_left = (TextView) findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = (TextView) findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = (TextView) findViewByIdEfficient(R.id.tv_tag_right);//右侧

        ImageView iv_1 = (ImageView) findViewByIdEfficient(R.id.iv_1);

        // A missing or empty images array sets the placeholder outright, replacing any image from
        // an earlier bind. Only the first URL is ever loaded.
        if (item.images != null && item.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, item.images[0], R.drawable.m_default_4b3);
        } else {
            iv_1.setImageResource(R.drawable.m_default_4b3);
        }
        // Graying runs after both branches, so it applies to the placeholder as well as the loaded
        // image.
        ImageUtil.getInstance().setGrayImageView(iv_1);

        // A null or empty title is hidden with GONE so it takes no space. A non-empty title is
        // rendered as HTML.
        if (!TextUtils.isEmpty(item.title)) {
            tv_title.setText(Html.fromHtml(item.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // Each footer text is checked on its own and hidden with GONE when null or empty, so
        // either side can show without the other.
        if (!TextUtils.isEmpty(item.foot_left)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(item.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.foot_right)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(item.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }

        setTagLocation(item.tag, item.tag_color, tv_tag_left, tv_tag_right);
    }

    /**
     * 根据编辑后台设置配置tag显示位置
     *
     * @param tag
     * @param tag_color
     * @param tvTagLeft
     * @param tvTagRight
     */
    private void setTagLocation(String tag, String tag_color, TextView tvTagLeft, TextView tvTagRight) {

        // Location codes are "1" for right, "2" for left, and anything else hides both tags. A
        // null or empty config value becomes "1".
        String location = ConfigDataUtil.getCardTagLocation();
        if (TextUtils.isEmpty(location)) {
            location = "1";//没有接口参数没返回的话，默认显示在右侧
        }
        // Every case sets both tag views, so a view shown on an earlier bind under another
        // location is hidden again here.
        switch (location) {
            default://不显示
                tvTagLeft.setVisibility(View.GONE);
                tvTagRight.setVisibility(View.GONE);

                break;
            case "1"://右侧
                tvTagLeft.setVisibility(View.GONE);
                // The right view is made visible first and hidden again below if the tag is empty,
                // so a missing tag leaves both views gone.
                tvTagRight.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(tag)) {
                    tvTagRight.setText(tag);

                    // Only "#RRGGBB" passes. "33" is inserted after "#" to make an ARGB background
                    // with alpha 0x33; for example, "#0A7CFF" gives the text color #0A7CFF and the
                    // background "#330A7CFF". Any other value uses the StandardRed text and
                    // StandardRedPressed background colors.
                    if (!TextUtils.isEmpty(tag_color) && tag_color.startsWith("#") && tag_color.length() == 7) {
                        StringBuilder stringBuilder = new StringBuilder(tag_color);
                        stringBuilder.insert(1, "33");
                        String tagBgColor = stringBuilder.toString();

                        tvTagRight.setTextColor(Color.parseColor(tag_color));
                        tvTagRight.setBackgroundColor(Color.parseColor(tagBgColor));
                    } else {
                        tvTagRight.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                        tvTagRight.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
                    }
                } else {
                    tvTagRight.setVisibility(View.GONE);
                }

                break;
            case "2"://左侧
                tvTagLeft.setVisibility(View.VISIBLE);
                tvTagRight.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(tag)) {
                    tvTagLeft.setText(tag);

                    // The same color rule as the right-hand case, applied to the left view.
                    if (!TextUtils.isEmpty(tag_color) && tag_color.startsWith("#") && tag_color.length() == 7) {
                        StringBuilder stringBuilder = new StringBuilder(tag_color);
                        stringBuilder.insert(1, "33");
                        String tagBgColor = stringBuilder.toString();

                        tvTagLeft.setTextColor(Color.parseColor(tag_color));
                        tvTagLeft.setBackgroundColor(Color.parseColor(tagBgColor));
                    } else {
                        tvTagLeft.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                        tvTagLeft.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
                    }
                } else {
                    tvTagLeft.setVisibility(View.GONE);
                }
                break;
        }
    }

    private Html.ImageGetter getImageGetterInstance() {

        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                // The source string must be a decimal resource id; a non-numeric source makes
                // parseInt throw NumberFormatException.
                int id = Integer.parseInt(source);//根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int fontHeight = getFontHeight(16f);
                // The drawable is scaled to fontHeight while keeping its ratio, so 48x24 at
                // fontHeight 30 becomes 60x30. A zero width falls back to the intrinsic width.
                int with = (int) ((float) d.getIntrinsicWidth() * fontHeight / d.getIntrinsicHeight());
                d.setBounds(0, 0, with == 0 ? d.getIntrinsicWidth() : with, fontHeight);
                return d;
            }
        };
        return imageGetter;
    }

    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        // The 16sp size is turned into pixels with the display metrics, so the result follows the
        // screen density and the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Returns the rounded-up distance from top to descent, minus 2dp. For example, a 41.2px
        // span with 2dp equal to 6px gives 42 - 6 = 36.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
