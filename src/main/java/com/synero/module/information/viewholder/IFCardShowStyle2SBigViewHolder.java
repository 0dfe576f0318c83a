/*
 * Binds one CardInfoBean into a big-image card row. updateView loads images[0] or the
 * defaultImage() picture, renders the title and footers from HTML, and hands tag and tag_color to
 * setTagLocation. When is_gift is 1, the title gets an inline gift icon whose img source is a
 * drawable id; the ImageGetter turns that id back into a drawable sized to getFontHeight. The
 * soft-ad and wide subclasses override only defaultImage. Each view is set or hidden on every
 * bind, so a reused holder does not show text from its previous item.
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
 * Binds a CardInfoBean into a card with one big image, a title, two footer texts and a tag.
 */
public class IFCardShowStyle2SBigViewHolder extends EfficientViewHolder<CardInfoBean> {

    public IFCardShowStyle2SBigViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, CardInfoBean itemData) {
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = (TextView) findViewByIdEfficient(R.id.tv_tag_left);

        TextView tv_left = (TextView) findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = (TextView) findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = (TextView) findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1= (ImageView) findViewByIdEfficient(R.id.iv_1);

        // Only images[0] is used; a null or empty array falls back to defaultImage().
        if(itemData.images != null && itemData.images.length > 0){
            ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.images[0], defaultImage());
        }else {
            iv_1.setImageResource(defaultImage());
        }
        // Called after either branch, so it applies to the placeholder as well as to a loaded
        // image.
        ImageUtil.getInstance().setGrayImageView(iv_1);

        if(!TextUtils.isEmpty(itemData.title) && itemData.is_gift == 1){
            // The img src is the gift drawable's resource id written as a decimal string, and the
            // ImageGetter parses it back with Integer.parseInt. The title itself is also parsed as
            // HTML.
            tv_title.setText(Html.fromHtml(itemData.title+" <img src='"+R.drawable.if_icon_gift+"'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(itemData.title)){
            tv_title.setText(Html.fromHtml(itemData.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // Each footer is hidden when empty, so it takes no layout space and keeps no stale text.
        if(!TextUtils.isEmpty(itemData.foot_left)){
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(itemData.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(itemData.foot_right)){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(itemData.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }
        // Tag placement comes from ConfigDataUtil, not from the item.
        setTagLocation(itemData.tag,itemData.tag_color,tv_tag_left,tv_tag_right);
    }

    /**
     * 根据读取的tag位置配置来设置tag位置显示
     *
     * @param tag
     * @param color
     * @param tv_left
     * @param tv_right
     */
    /**
     * The picture shown while the image loads or when there is none.
     */
    protected int defaultImage() {
        return R.drawable.m_default_4b3;
    }

    /**
     * An empty setting counts as "1" (right) and "2" means left; any other value hides both views.
     * In that last case the text and colours are still written to the hidden right view.
     */
    private void setTagLocation(String tag, String color, TextView tv_left, TextView tv_right) {
        String tagLocation = ConfigDataUtil.getCardTagLocation();
        tagLocation = TextUtils.isEmpty(tagLocation) ? "1" : tagLocation;
        TextView textView;
        switch (tagLocation) {
            case "1": // 在右边
                tv_left.setVisibility(View.GONE);
                tv_right.setVisibility(View.VISIBLE);
                textView = tv_right;
                break;

            case "2": // 在左边
                tv_left.setVisibility(View.VISIBLE);
                tv_right.setVisibility(View.GONE);
                textView = tv_left;
                break;

            default: // 不显示
                tv_left.setVisibility(View.GONE);
                tv_right.setVisibility(View.GONE);
                textView = tv_right;
                break;
        }
        // An empty tag also hides the chosen view, so for "1" or "2" both tag views end up hidden.
        if (!TextUtils.isEmpty(tag)) {
            textView.setText(tag);
            // Only the seven-character #RRGGBB form is tinted: inserting "33" gives alpha 0x33 (51
            // of 255, about 20%) over the same hue. Forms such as #FFF or #FF169BD5 fall back to
            // the StandardRed pair.
            if (!TextUtils.isEmpty(color) && color.startsWith("#") && color.length() == 7) {
                StringBuilder bgColor = new StringBuilder(color); //rt:#169BD5
                bgColor.insert(1, "33"); //rt:#33169BD5
                String bgColorStr = bgColor.toString();
                textView.setTextColor(Color.parseColor(color));
                textView.setBackgroundColor(Color.parseColor(bgColorStr));
            } else {
                textView.setTextColor(getContext().getResources().getColor(R.color.StandardRed));
                textView.setBackgroundColor(getContext().getResources().getColor(R.color.StandardRedPressed));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private Html.ImageGetter getImageGetterInstance(){

        Html.ImageGetter imageGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {

                // A source that is not a resource id, e.g. from an img tag in the server title, gets no drawable.
                int id;
                try {
                    id = Integer.parseInt(source);
                } catch (NumberFormatException e) {
                    return null;
                }
                Drawable drawable = getContext().getResources().getDrawable(id);

                // Height is the 16sp font height and width keeps the aspect ratio, e.g. a 60x40
                // icon at height 30 becomes 45 wide.
                int fontheight = getFontHeight(16);
                int width = (int) (1F*drawable.getIntrinsicWidth()*fontheight/drawable.getIntrinsicHeight());
                // A width of zero, from a zero intrinsic width or a product truncated to 0, falls
                // back to the intrinsic width.
                if(width == 0)
                    width = drawable.getIntrinsicWidth();

                drawable.setBounds(0, 0, width, fontheight);

                return drawable;

            }

        };

        return imageGetter;
    }

    /**
     * Converts sp to px with the display metrics and returns ceil(descent - top) less 2dp.
     */
    private int getFontHeight(float fontSize) {
        // A new Paint uses the default typeface, so the height ignores the TextView's own font and
        // size.
        Paint p = new Paint();
        p.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources()
                        .getDisplayMetrics()));
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
