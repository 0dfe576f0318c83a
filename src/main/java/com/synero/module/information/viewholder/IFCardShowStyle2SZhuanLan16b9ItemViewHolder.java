/*
 * Fills a card row from a CardInfoBean with its first image, or a placeholder, drawn in gray, an
 * HTML title, and a colored tag on the right. updateView looks up the views, sets the image and
 * title, then passes the tag text and color to setTagLocation. getImageGetterInstance and
 * getFontHeight work as a pair: the getter loads a drawable by numeric resource id and scales it
 * to the line height that getFontHeight computes for 16sp text.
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
import com.synero.module.information.R;
import com.synero.module.information.model.CardInfoBean;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

/**
 * Style2-专栏16b9-2S
 */
public class IFCardShowStyle2SZhuanLan16b9ItemViewHolder extends EfficientViewHolder<CardInfoBean> {

    /**
     * Constructor
     * @param itemView
     */
    public IFCardShowStyle2SZhuanLan16b9ItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CardInfoBean item) {
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_right = (TextView) findViewByIdEfficient(R.id.tv_tag_right);//右侧

        ImageView iv_1 = (ImageView) findViewByIdEfficient(R.id.iv_1);

        // A null or empty images array sets the placeholder directly. This also replaces any image
        // left from an earlier bind of this recycled view. Only images[0] is ever shown.
        if (item.images != null && item.images.length > 0) {
            ImageUtil.getInstance().displayImage(getContext(), iv_1, item.images[0], R.drawable.m_default_4b3);
        } else {
            iv_1.setImageResource(R.drawable.m_default_4b3);
        }
        ImageUtil.getInstance().setGrayImageView(iv_1);

        // A null or empty title is removed with GONE, so it takes no space. Otherwise the title
        // text is parsed as HTML.
        if (!TextUtils.isEmpty(item.title)) {
            tv_title.setText(Html.fromHtml(item.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        setTagLocation(item.tag, item.tag_color, tv_tag_right);
    }

    /**
     * 设置右侧tag的文字和颜色
     *
     * @param tag
     * @param tag_color
     * @param tvTagRight
     */
    private void setTagLocation(String tag, String tag_color, TextView tvTagRight) {

            if (!TextUtils.isEmpty(tag)) {
                tvTagRight.setVisibility(View.VISIBLE);
                tvTagRight.setText(tag);

                // Only a seven-character "#RRGGBB" value is used. The background inserts "33"
                // after "#" to form an ARGB color with alpha 0x33. For example, "#FF5500" gives an
                // opaque text color and a "#33FF5500" background, the same hue at 51 of 255
                // opacity. Values like "#F50" or "red" fall back to the StandardRed pair.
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
    }

    private Html.ImageGetter getImageGetterInstance() {

        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);//根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int fontHeight = getFontHeight(16f);
                // The width keeps the aspect ratio at the new height, so a 40x20 drawable with
                // fontHeight 30 becomes 60x30. A zero result falls back to the intrinsic width.
                int with = (int) ((float) d.getIntrinsicWidth() * fontHeight / d.getIntrinsicHeight());
                d.setBounds(0, 0, with == 0 ? d.getIntrinsicWidth() : with, fontHeight);
                return d;
            }
        };
        return imageGetter;
    }

    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height is descent minus top (top is negative), rounded up, less 2dp. If the metrics
        // span 37.3px and 2dp converts to 4px, ceil gives 38 and 34 is returned.
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }
}
