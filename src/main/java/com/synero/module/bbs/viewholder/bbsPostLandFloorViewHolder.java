/*
 * Fills one post-detail row from a bbsDetailItem. It sets author, time, title, tags, content,
 * counts and avatar, then shows one media block chosen by the post type, then the admin reply
 * block. Type "1" shows either a single sized image or an image grid, "2" sets up a video player,
 * and "3" sets up an audio player whose clicks drive a bbsCountTime countdown on the length label.
 * The countdown is kept in the shaiBarCountTime field, which updateView and the click listener
 * share, and it is cancelled on every rebind and every click.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.adapter.bbsMultiImageAdapter;
import com.synero.module.bbs.model.bbsDetailItem;
import com.synero.module.bbs.model.bbsImagesBean;
import com.synero.module.bbs.widget.JZRadioPlayer;
import com.synero.module.bbs.widget.bbsCountTime;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.MyGridView;

import java.net.URLEncoder;

/**
 * 贴子详情
 */
public class bbsPostLandFloorViewHolder extends EfficientViewHolder<bbsDetailItem> {
    private bbsCountTime shaiBarCountTime;//音频播放倒计时
    private int imgWidth;

    public bbsPostLandFloorViewHolder(View itemView) {
        super(itemView);
        // Screen width less 20 dp converted to pixels; on a 1080 px screen where 20 dp becomes 60
        // px, imgWidth is 1020.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20.0F);
    }

    @Override
    protected void updateView(final Context context, final bbsDetailItem itemData) {
        LinearLayout llOneImage = findViewByIdEfficient(R.id.llOneImage);
        LinearLayout llAdminRely = findViewByIdEfficient(R.id.llAdminRely);
        TextView tvDealContent = findViewByIdEfficient(R.id.tvDealContent);
        TextView tvDealTime = findViewByIdEfficient(R.id.tvDealTime);
        ImageView ivOneImage = findViewByIdEfficient(R.id.iv_newsbigpic);
        ImageView ivUserImage = findViewByIdEfficient(R.id.personla_pic_head);
        LinearLayout llImages = findViewByIdEfficient(R.id.llImage);
        LinearLayout llAudio = findViewByIdEfficient(R.id.llAudio);
        RelativeLayout rlPlay = findViewByIdEfficient(R.id.rlPlay);
        TextView tvRadioLength = findViewByIdEfficient(R.id.tvRadioLength);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView textTitle2 = findViewByIdEfficient(R.id.text_title_a);
        TextView textTitle1 = findViewByIdEfficient(R.id.text_title_b);
        TextView textTitle3 = findViewByIdEfficient(R.id.text_title_c);
        TextView tvReplyNum = findViewByIdEfficient(R.id.tvReplyNum);
        TextView tvLike = findViewByIdEfficient(R.id.tvLike);
        JzvdStd player = findViewByIdEfficient(R.id.player);

        RelativeLayout rlaudio = findViewByIdEfficient(R.id.rlaudio);//点击整条item之后
        ImageView ivAudio1 = findViewByIdEfficient(R.id.ivAudioPlayer);
        JZRadioPlayer jz_audio = findViewByIdEfficient(R.id.jz_audio);
        // The holder is recycled, so a countdown started for an earlier item is stopped before
        // this item is bound; otherwise it could keep updating the length label and icon it was
        // given.
        if (shaiBarCountTime != null) {
            shaiBarCountTime.cancel();
        }

        textTitle3.setText(itemData.bbsDetailListItemBean.getContent());
        MyGridView mGridView = findViewByIdEfficient(R.id.ivGridView);
        // The tag line appears only when tags are non-empty, and only in that case is the content
        // view also made visible.
        if (!TextUtils.isEmpty(itemData.bbsDetailListItemBean.getTopic_tags())) {
            textTitle3.setVisibility(View.VISIBLE);
            textTitle2.setText(itemData.bbsDetailListItemBean.getTopic_tags());
            textTitle2.setVisibility(View.VISIBLE);
        } else {
            textTitle2.setVisibility(View.GONE);
        }

        tvName.setText(itemData.bbsDetailListItemBean.getAuthor());
        tvTime.setText(itemData.bbsDetailListItemBean.getReleased_at());
        // An empty or null title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(itemData.bbsDetailListItemBean.getTitle())) {
            textTitle1.setVisibility(View.GONE);
        } else {
            textTitle1.setVisibility(View.VISIBLE);
            textTitle1.setText(itemData.bbsDetailListItemBean.getTitle());
        }
        tvReplyNum.setText(itemData.bbsDetailListItemBean.getComments_ct());
        tvLike.setText(itemData.bbsDetailListItemBean.getLikes_ct());
        ImageUtil.getInstance().displayCircleImage(context, ivUserImage,
                itemData.bbsDetailListItemBean.getAvatar(), R.drawable.m_default_avatar);
        // Comparing from the literal side means a null type matches no branch, and then no media
        // block is touched.
        if ("1".equals(itemData.bbsDetailListItemBean.getType())) {
            // Exactly one image gets the sized single view; zero or several go to the grid
            // adapter.
            if (itemData.bbsDetailListItemBean.getImages().size() == 1) {
                llOneImage.setVisibility(View.VISIBLE);
                llImages.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                rlPlay.setVisibility(View.GONE);
                // Landscape or square images get two thirds of imgWidth in a 4:3 box, and portrait
                // ones get half of imgWidth in a 3:4 box. With imgWidth 1020 these are 680 by 510
                // and 510 by 680, and integer division drops any remainder.
                if (itemData.bbsDetailListItemBean.getImages().get(0).getHeight() <= itemData.bbsDetailListItemBean.getImages().get(0).getWidth()) {
                    int maxWidth = imgWidth * 2 / 3;
                    int maxHeight = maxWidth * 3 / 4;
                    ivOneImage.getLayoutParams().height = maxHeight;
                    ivOneImage.getLayoutParams().width = maxWidth;
                } else {
                    int maxWidth = imgWidth / 2;
                    int maxHeight = maxWidth * 4 / 3;
                    ivOneImage.getLayoutParams().height = maxHeight;
                    ivOneImage.getLayoutParams().width = maxWidth;
                }
                // The thumbnail is displayed in the row, while a click hands the full image URL to
                // the viewer.
                String url1 = itemData.bbsDetailListItemBean.getImages().get(0).getImage_thumb();
                ImageUtil.getInstance().displayImage(context, ivOneImage, url1, R.drawable.m_default_3b1);
                ivOneImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full image URL is URL-encoded so it stays one query parameter of the
                        // viewer route, with index 0 for the only image.
                        Dispatcher.dispatch("native://imageViewer/?act=view&url="
                                + URLEncoder.encode(itemData.bbsDetailListItemBean.getImages().get(0).getImage())
                                + "&index=0", getContext());
                    }
                });
            } else {
                llOneImage.setVisibility(View.GONE);
                llImages.setVisibility(View.VISIBLE);
                llAudio.setVisibility(View.GONE);
                rlPlay.setVisibility(View.GONE);
                mGridView.setAdapter(new bbsMultiImageAdapter(context, itemData.bbsDetailListItemBean.getImages()));
                mGridView.setFocusable(false);
            }
        } else if ("2".equals(itemData.bbsDetailListItemBean.getType())) {
            llOneImage.setVisibility(View.GONE);
            llImages.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            rlPlay.setVisibility(View.VISIBLE);
            // Stops any video still playing, such as one this recycled player showed for an
            // earlier item, before loading this item's media.
            Jzvd.releaseAllVideos();
            player.setUp(itemData.bbsDetailListItemBean.getMedia(),"");
            ImageUtil.getInstance().displayImage(context, player.posterImageView,
                    itemData.bbsDetailListItemBean.getMedia_thumb(), R.drawable.m_default_3b1);
        } else if ("3".equals(itemData.bbsDetailListItemBean.getType())) {
            llOneImage.setVisibility(View.GONE);
            llImages.setVisibility(View.GONE);
            llAudio.setVisibility(View.VISIBLE);
            rlPlay.setVisibility(View.GONE);
            // The length is shown in seconds with a double-prime mark, so 15 becomes 15''.
            String audioTime = itemData.bbsDetailListItemBean.getMedia_len() + "''";
            tvRadioLength.setText(audioTime);
            String mediaUrl = itemData.bbsDetailListItemBean.getMedia();
            jz_audio.setUp(mediaUrl, "");

            // The duration given to the label animation is the length in milliseconds plus 50 * 21
            // = 1050 ms, ticking every 1000 ms; a 15-second clip gives 16050 ms.
            jz_audio.setImageView(context, Long.valueOf(itemData.bbsDetailListItemBean.getMedia_len()) * 1000 + 50 * 21, 1000,
                    tvRadioLength, itemData.bbsDetailListItemBean.getMedia_len() + "\"", "\"", null, false, ivAudio1);
            //播放的时候同时执行计时动画
            rlaudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shaiBarCountTime != null) {
                        shaiBarCountTime.cancel();
                    }
                    // Built with the same duration, tick, label and icon arguments as the player's
                    // setImageView call above, so both count from the same value.
                    shaiBarCountTime = new bbsCountTime(context, Long.valueOf(itemData.bbsDetailListItemBean.getMedia_len()) * 1000 + 50 * 21,//音频时长 变为毫秒
                            1000,
                            tvRadioLength, //时长控件
                            itemData.bbsDetailListItemBean.getMedia_len() + "\"", //时长
                            "\"", //单位 秒
                            null,
                            false,
                            ivAudio1
                    );
                    // Any exception while toggling playback is printed rather than ending the
                    // click handler abruptly.
                    try {
                        // The countdown's finish handling runs first, before the start-or-stop
                        // choice below.
                        shaiBarCountTime.onFinish();
                        // Only in player state 0 or 7 does a click start playback through the
                        // start button together with the countdown. Any other state resets the
                        // player and runs the countdown's finish handling again.
                        if (jz_audio.state == 0 || jz_audio.state == 7) {
                            jz_audio.startButton.performClick();
                            shaiBarCountTime.start();
                        } else {
                            jz_audio.reset();
                            shaiBarCountTime.onFinish();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }
        // The admin reply block needs both a reply object and non-empty content; if either is
        // missing, the block is hidden.
        if (itemData.bbsDetailListItemBean.getAdmin_reply_content() != null && !TextUtils.isEmpty(itemData.bbsDetailListItemBean.getAdmin_reply_content().getContent())) {
            llAdminRely.setVisibility(View.VISIBLE);
            tvDealTime.setText(itemData.bbsDetailListItemBean.getAdmin_reply_content().getReply_at());
            tvDealContent.setText(itemData.bbsDetailListItemBean.getAdmin_reply_content().getContent());
        } else {
            llAdminRely.setVisibility(View.GONE);
        }
    }
}
