/*
 * Binds one forum post (the item from getBaoliaoItem) into a list row: author header, title with
 * an optional inline tag icon, topic tags, body text, and one media block chosen by the post's
 * type. Each check sets visibility on both of its branches, because the holder is reused for other
 * posts. Tag icons reach Html.fromHtml as img tags whose src is a drawable resource id.
 * getImageGetterInstance parses that id back and sizes the drawable with getFontHeight, so the
 * icon matches the height of 16sp text.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.adapter.bbsMultiImageAdapter;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.bbs.model.bbsImagesBean;
import com.synero.module.bbs.model.bbsThreadsDetailBean;
import com.synero.module.bbs.widget.JZRadioPlayer;
import com.synero.module.bbs.widget.MyNewGridView;
import com.synero.module.bbs.widget.bbsCountTime;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;

import java.net.URLEncoder;

public class bbsTop5MyViewHolder extends EfficientViewHolder<bbsHomeTypeBean> {

    private bbsCountTime timer;
    /**
     * Pixel width that single-image sizing scales from, fixed once per holder as
     * DensityUtil.getWidth minus 20dp. For example, if getWidth gives 1080 and 20dp converts to
     * 60, this is 1020.
     */
    private int imgWidth;

    public bbsTop5MyViewHolder(View view) {
        super(view);
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, bbsHomeTypeBean bean) {
        // The post must be non-null, since every later line dereferences it without a check.
        final bbsThreadsDetailBean baoLiaoBean = bean.getBaoliaoItem();

        LinearLayout llNoWenda = (LinearLayout) findViewByIdEfficient(R.id.ll_no_wenda);
        LinearLayout llQuWenda = (LinearLayout) findViewByIdEfficient(R.id.ll_quwenda);
        TextView tvWendaNum = (TextView) findViewByIdEfficient(R.id.tv_wenda_num);

        // Flags are compared as "1".equals(...), so a null or any other value takes the else
        // branch.
        if ("1".equals(baoLiaoBean.getIs_wenda())) {
            llNoWenda.setVisibility(View.GONE);
            llQuWenda.setVisibility(View.VISIBLE);
            tvWendaNum.setText(baoLiaoBean.getComments_ct() + "人回答");
        } else {
            llNoWenda.setVisibility(View.VISIBLE);
            llQuWenda.setVisibility(View.GONE);
        }

        ImageView ivAvatar = (ImageView) findViewByIdEfficient(R.id.iv_avatar);
        TextView tvName = (TextView) findViewByIdEfficient(R.id.tv_name);
        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tv_time);

        TextView tvHuati = (TextView) findViewByIdEfficient(R.id.tv_huati);
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tv_title);
        TextView tvContent = (TextView) findViewByIdEfficient(R.id.tv_content);

        LinearLayout llContentPic = (LinearLayout) findViewByIdEfficient(R.id.ll_content_pic);
        MyNewGridView gvPic = (MyNewGridView) findViewByIdEfficient(R.id.gv_pic);
        ImageView ivBigPic = (ImageView) findViewByIdEfficient(R.id.iv_big_pic);

        LinearLayout llAudio = (LinearLayout) findViewByIdEfficient(R.id.ll_Audio);
        ImageView ivAudioPlayer = (ImageView) findViewByIdEfficient(R.id.iv_AudioPlayer);
        TextView tvAudioLen = (TextView) findViewByIdEfficient(R.id.tv_audio_len);

        JzvdStd jzPlayer = (JzvdStd) findViewByIdEfficient(R.id.jz_player);
        JZRadioPlayer jzAudio = (JZRadioPlayer) findViewByIdEfficient(R.id.jz_audio);

        ImageUtil.getInstance().displayCircleImage(context, ivAvatar, baoLiaoBean.getAvatar(), R.drawable.m_default_avatar);
        tvName.setText(baoLiaoBean.getAuthor());
        tvTime.setText(baoLiaoBean.getReleased_at());

        // An empty or null title hides the title view, but the content block below can show it
        // again.
        if (!TextUtils.isEmpty(baoLiaoBean.getTitle())) {
            tvTitle.setVisibility(View.VISIBLE);
            // is_fine wins over is_top when both are "1", so at most one icon is prefixed. The
            // title is escaped with htmlEncode so a < or & in it shows as text instead of being
            // read as markup, while the img tag itself stays unescaped.
            if ("1".equals(baoLiaoBean.getIs_fine())) {
                String img = "<img src='" + R.drawable.bbs_icon_tag_fine + "'/> ";
                tvTitle.setText(Html.fromHtml(img + TextUtils.htmlEncode(baoLiaoBean.getTitle()), getImageGetterInstance(), null));
            } else if ("1".equals(baoLiaoBean.getIs_top())) {
                String img = "<img src='" + R.drawable.bbs_icon_tag_top + "'/> ";
                tvTitle.setText(Html.fromHtml(img + TextUtils.htmlEncode(baoLiaoBean.getTitle()), getImageGetterInstance(), null));
            } else {
                tvTitle.setText(baoLiaoBean.getTitle());
            }
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(baoLiaoBean.getTopic_tags())) {
            tvHuati.setVisibility(View.VISIBLE);
            tvHuati.setText(baoLiaoBean.getTopic_tags());
        } else {
            tvHuati.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(baoLiaoBean.getContent())) {
            // This runs after the title block. When is_wenda is "1" it overwrites the title view
            // with the tag icon plus the content, and shows it even if the title was empty and
            // hidden above. The content also still goes to tvContent.
            if ("1".equals(baoLiaoBean.getIs_wenda())) {
                tvTitle.setVisibility(View.VISIBLE);
                String img = "<img src='" + R.drawable.bbs_icon_tag_wenda + "'/> ";
                tvTitle.setText(Html.fromHtml(img + TextUtils.htmlEncode(baoLiaoBean.getContent()), getImageGetterInstance(), null));
            }
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(baoLiaoBean.getContent());
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // Type "1" shows the picture area, "2" the video player and "3" the audio bar, and each
        // branch hides the other media views it sets.
        if ("1".equals(baoLiaoBean.getType())) {
            llContentPic.setVisibility(View.VISIBLE);
            llAudio.setVisibility(View.GONE);
            jzPlayer.setVisibility(View.GONE);

            if (baoLiaoBean.getImage_data() != null && !baoLiaoBean.getImage_data().isEmpty()) {
                if (baoLiaoBean.getImage_data().size() == 1) {
                    ivBigPic.setVisibility(View.VISIBLE);
                    gvPic.setVisibility(View.GONE);
                    // A square or landscape image (height <= width) gets a 4:3 box two thirds of
                    // imgWidth wide, and a portrait one gets a 3:4 box half of imgWidth wide. With
                    // imgWidth 1020, landscape gives 680 x 510 and portrait gives 510 x 680.
                    // Integer division truncates, so 1000 gives 666 x 499.
                    if (baoLiaoBean.getImage_data().get(0).getHeight() <= baoLiaoBean.getImage_data().get(0).getWidth()) {
                        int w = imgWidth * 2 / 3;
                        int h = w * 3 / 4;
                        ivBigPic.getLayoutParams().height = h;
                        ivBigPic.getLayoutParams().width = w;
                    } else {
                        int w = imgWidth / 2;
                        int h = w * 4 / 3;
                        ivBigPic.getLayoutParams().height = h;
                        ivBigPic.getLayoutParams().width = w;
                    }
                    // The row shows the thumbnail, while a click opens the full URL from getImage.
                    ImageUtil.getInstance().displayImage(context, ivBigPic, baoLiaoBean.getImage_data().get(0).getImage_thumb(), R.drawable.m_default_square);
                    ivBigPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The image URL is encoded so its own ?, & and = stay inside the url
                            // parameter instead of splitting the query. index=0 because there is
                            // only one image.
                            Dispatcher.dispatch("native://imageViewer/?act=view&url=" +
                                    URLEncoder.encode(baoLiaoBean.getImage_data().get(0).getImage()) + "&index=0", getContext());
                        }
                    });
                } else {
                    ivBigPic.setVisibility(View.GONE);
                    gvPic.setVisibility(View.VISIBLE);
                    gvPic.setFocusable(false);
                    gvPic.setAdapter(new bbsMultiImageAdapter(context, baoLiaoBean.getImage_data()));
                    gvPic.setOnTouchBlankPositionListener(new MyNewGridView.OnTouchBlankPositionListener() {
                        @Override
                        public void onTouchBlank(MotionEvent event) {
                            event.getAction();
                        }
                    });
                }
            } else {
                llContentPic.setVisibility(View.GONE);
            }
        } else if ("2".equals(baoLiaoBean.getType())) {
            llContentPic.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            jzPlayer.setVisibility(View.VISIBLE);
            // Releases the playing video only when it is in this reused player, before the new URL.
            if (Jzvd.CURRENT_JZVD == jzPlayer) {
                Jzvd.releaseAllVideos();
            }
            // setUp takes the media URL and an empty title, and the poster is loaded separately
            // from media_thumb into the player's posterImageView.
            jzPlayer.setUp(baoLiaoBean.getMedia(), "");
            ImageUtil.getInstance().displayImage(context, jzPlayer.posterImageView, baoLiaoBean.getMedia_thumb(), R.drawable.m_default_16b7);
        } else if ("3".equals(baoLiaoBean.getType())) {
            llContentPic.setVisibility(View.GONE);
            llAudio.setVisibility(View.VISIBLE);

            jzPlayer.setVisibility(View.GONE);
            tvAudioLen.setText(baoLiaoBean.getMedia_len() + "\"");

            final JZRadioPlayer jzRadioPlayer = jzAudio;
            jzRadioPlayer.setUp(baoLiaoBean.getMedia(), "");

            // media_len must parse as a long, or Long.valueOf throws NumberFormatException and the
            // bind fails. With media_len "5", the first duration passed is 5 * 1000 + 1050 = 6050
            // ms and the second is 1000 ms.
            jzRadioPlayer.setImageView(context, Long.valueOf(baoLiaoBean.getMedia_len()) * 1000L + 1050L, 1000L, tvAudioLen, (baoLiaoBean.getMedia_len()) + "\"", "\"",
                    null, false, ivAudioPlayer);
            llAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both catches only print the stack trace, so a failed start or reset leaves
                    // the row as it was instead of crashing the list.
                    try {
                        // idle (0) or error (7): start playback, otherwise stop it
                        if (jzRadioPlayer.state == 0 || jzRadioPlayer.state == 7) {
                            jzRadioPlayer.startButton.performClick();
                        } else {
                            jzRadioPlayer.reset();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns a new getter on each call. It expects every img src to be a decimal resource id, as
     * updateView builds it, and Integer.parseInt throws NumberFormatException on anything else.
     */
    private Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                //根据id从资源文件中获取图片对象
                Drawable d = getContext().getResources().getDrawable(id);
                int height = getFontHeight(16);
                // Width is scaled to keep the drawable's aspect ratio at the chosen height, so a
                // 96 x 48 icon at height 40 becomes 80 x 40. If the scaled width truncates to 0,
                // the intrinsic width is used instead.
                int width = (int) ((height * (float) d.getIntrinsicWidth()) / (float) d.getIntrinsicHeight());
                if (width == 0) {
                    width = d.getIntrinsicWidth();
                }
                d.setBounds(0, 0, width, height);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Converts fontSize from sp to pixels, measures the font from top to descent, rounds up and
     * takes off 2dp. For example, if descent minus top is 52.3 and 2dp is 6 pixels, the result is
     * 53 - 6 = 47.
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
