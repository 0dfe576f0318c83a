/*
 * Fills a card for one news entry in NewsAndCardBean.newsBean: a single picture, an HTML title,
 * left and right footers and a tag. The picture uses images[0] or a default drawable and is then
 * passed to ImageUtil's setGrayImageView. A gift icon is inlined in the title when is_gift is 1,
 * resolved through getImageGetterInstance and scaled with getFontHeight. setTagLocation runs last
 * and decides from configuration which tag view shows the tag and how it is coloured.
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
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

public class IFShowStyle2SWidthViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFShowStyle2SWidthViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, NewsAndCardBean itemData) {
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tv_tag_left = (TextView) findViewByIdEfficient(R.id.tv_tag_left);

        TextView tv_left = (TextView) findViewByIdEfficient(R.id.tv_left);
        TextView tv_right = (TextView) findViewByIdEfficient(R.id.tv_right);
        TextView tv_tag_right = (TextView) findViewByIdEfficient(R.id.tv_tag_right);
        ImageView iv_1= (ImageView) findViewByIdEfficient(R.id.iv_1);

        // Images beyond the first are ignored. Setting the default resource in the else branch
        // clears any picture left from an earlier bind.
        if(itemData.newsBean.images != null && itemData.newsBean.images.length > 0){
            ImageUtil.getInstance().displayImage(getContext(), iv_1, itemData.newsBean.images[0], R.drawable.m_default_3b1);
        }else {
            iv_1.setImageResource(R.drawable.m_default_3b1);
        }
        ImageUtil.getInstance().setGrayImageView(iv_1);

        // The appended img src is R.drawable.if_icon_gift as a decimal string, which is the form
        // getDrawable expects to parse. Titles are HTML in both branches, so markup in the title
        // is rendered.
        if(!TextUtils.isEmpty(itemData.newsBean.title) && itemData.newsBean.is_gift == 1){
            tv_title.setText(Html.fromHtml(itemData.newsBean.title+" <img src='"+R.drawable.if_icon_gift+"'/>", getImageGetterInstance(), null));
            tv_title.setVisibility(View.VISIBLE);
        } else if(!TextUtils.isEmpty(itemData.newsBean.title)){
            tv_title.setText(Html.fromHtml(itemData.newsBean.title));
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        // Both footers set visibility in both branches, because a recycled view may still be GONE
        // or VISIBLE from a previous item.
        if(!TextUtils.isEmpty(itemData.newsBean.foot_left)){
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(Html.fromHtml(itemData.newsBean.foot_left));
        } else {
            tv_left.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(itemData.newsBean.foot_right)){
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(Html.fromHtml(itemData.newsBean.foot_right));
        } else {
            tv_right.setVisibility(View.GONE);
        }
        // The tag views, not the footer views, are passed here; inside setTagLocation they are
        // named tv_left and tv_right.
        setTagLocation(itemData.newsBean.tag,itemData.newsBean.tag_color,tv_tag_left,tv_tag_right);
    }

    /**
     * 根据读取的tag位置配置来设置tag位置显示
     *
     * @param tag
     * @param color
     * @param tv_left
     * @param tv_right
     */
    private void setTagLocation(String tag, String color, TextView tv_left, TextView tv_right) {
        String tagLocation = ConfigDataUtil.getCardTagLocation();
        // A null or empty config value is treated as "1", putting the tag on the right. Values
        // other than "1" and "2" hide both tag views, but tv_right is still chosen as the target.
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
        // When the tag is empty, the view selected by the switch is set GONE, overriding the
        // VISIBLE just applied.
        if (!TextUtils.isEmpty(tag)) {
            textView.setText(tag);
            // The check needs '#' plus six characters. Inserting "33" at index 1 gives an
            // eight-digit ARGB string whose alpha 0x33 (51/255, roughly 20%) makes a translucent
            // background of the same hue. Anything else, such as "#F00" or null, uses StandardRed
            // text on StandardRedPressed.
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

    /**
     * Each call builds a new ImageGetter. Html.fromHtml invokes it with the src of every img tag
     * in the markup.
     */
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

                // The icon is scaled to one text line at 16sp, independent of tv_title's own text
                // size.
                int fontheight = getFontHeight(16);
                // Multiplying by 1F keeps the division in float. A 30×30 icon at a 48px font
                // height gives 48, a square icon. If the result truncates to 0, the intrinsic
                // width is used instead.
                int width = (int) (1F*drawable.getIntrinsicWidth()*fontheight/drawable.getIntrinsicHeight());
                if(width == 0)
                    width = drawable.getIntrinsicWidth();

                // Bounds must be set by the getter; a Drawable otherwise has empty bounds and
                // would render at zero size.
                drawable.setBounds(0, 0, width, fontheight);

                return drawable;

            }

        };

        return imageGetter;
    }

    /**
     * Scaled pixels pass through applyDimension, so the result follows the display's scaled
     * density. descent - top covers the full glyph extent; it is rounded up, then dip2px(2) is
     * taken off, e.g. ceil(50.2) = 51 minus the 2dp pixel value.
     */
    private int getFontHeight(float fontSize) {
        Paint p = new Paint();
        p.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources()
                        .getDisplayMetrics()));
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
