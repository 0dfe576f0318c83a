/*
 * Binds a thread row in two steps: updateView fills the header and text from
 * item.shaiBarListItemBean, then bindMedia shows at most one media block chosen by the thread's
 * type. bindMedia is static and takes the row view rather than using holder state. Every block is
 * hidden first and only the matching one is shown, which keeps a recycled row from showing another
 * thread's media.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarMultiImageAdapter;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.widget.JZRadioPlayer;
import com.synero.module.shaibar.widget.MyNewGridView;

import java.net.URLEncoder;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * show_type "3" of ShaiBarListAdapter: a thread of the user's own or favourite list (author, time,
 * topic, text and its pictures, video or audio). The row tap is handled by the list.
 */
public class ShaiBarMyThreadViewHolder extends EfficientViewHolder<ShaiBarItem> {

    public ShaiBarMyThreadViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarItem item) {
        // Only shaiBarListItemBean is read; shaiBarDetailListItemBean of the same item is ignored
        // here.
        ShaiBarThreadsDetailBean bean = item.shaiBarListItemBean;
        ImageView ivAvatar = findViewByIdEfficient(R.id.iv_avatar);
        TextView tvName = findViewByIdEfficient(R.id.tv_name);
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        TextView tvHuati = findViewByIdEfficient(R.id.tv_huati);
        TextView tvContent = findViewByIdEfficient(R.id.tv_content);

        ImageUtil.getInstance().displayCircleImage(context, ivAvatar, bean.getAvatar(), R.drawable.m_default_avatar);
        tvName.setText(bean.getAuthor());
        tvTime.setText(bean.getReleased_at());
        // Topic and text rows collapse when empty; the text is still set, so an empty value also
        // clears the old one.
        tvHuati.setVisibility(TextUtils.isEmpty(bean.getTopic_tags()) ? View.GONE : View.VISIBLE);
        tvHuati.setText(bean.getTopic_tags());
        tvContent.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
        tvContent.setText(bean.getContent());
        bindMedia(itemView, context, bean);
    }

    /**
     * Shows the thread's media: type "1" a single picture or a grid, "2" the video, "3" the audio
     * bar (tap plays or stops). Used by the thread rows of ShaiBarListAdapter.
     */
    static void bindMedia(View itemView, Context context, final ShaiBarThreadsDetailBean bean) {
        ImageView ivBigPic = itemView.findViewById(R.id.iv_big_pic);
        MyNewGridView gvPic = itemView.findViewById(R.id.gv_pic);
        JzvdStd jzPlayer = itemView.findViewById(R.id.jz_player);
        LinearLayout llAudio = itemView.findViewById(R.id.ll_Audio);
        ImageView ivAudioPlayer = itemView.findViewById(R.id.iv_AudioPlayer);
        TextView tvAudioLen = itemView.findViewById(R.id.tv_audio_len);
        final JZRadioPlayer radioPlayer = itemView.findViewById(R.id.jz_audio);

        ivBigPic.setVisibility(View.GONE);
        gvPic.setVisibility(View.GONE);
        jzPlayer.setVisibility(View.GONE);
        llAudio.setVisibility(View.GONE);
        // Type "1" needs a non-empty picture list, and with a null or empty list nothing is shown.
        // One picture uses the big view with its thumbnail; two or more use the grid.
        if ("1".equals(bean.getType()) && bean.getImage_data() != null && !bean.getImage_data().isEmpty()) {
            if (bean.getImage_data().size() == 1) {
                ivBigPic.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().displayImage(context, ivBigPic, bean.getImage_data().get(0).getImage_thumb(), R.drawable.m_default_square);
                ivBigPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the viewer route with the full-size URL at index 0,
                        // percent-encoded so it survives as a query value.
                        Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(bean.getImage_data().get(0).getImage()) + "&index=0", v.getContext());
                    }
                });
            } else {
                gvPic.setVisibility(View.VISIBLE);
                // Not focusable, so the grid doesn't take focus from the row.
                gvPic.setFocusable(false);
                gvPic.setAdapter(new ShaiBarMultiImageAdapter(context, bean.getImage_data()));
            }
        } else if ("2".equals(bean.getType())) {
            jzPlayer.setVisibility(View.VISIBLE);
            // If the globally current player is this recycled view, all playback is released
            // before it gets the new URL, so the previous row's video stops.
            if (Jzvd.CURRENT_JZVD == jzPlayer) {
                Jzvd.releaseAllVideos();
            }
            jzPlayer.setUp(bean.getMedia(), "");
            ImageUtil.getInstance().displayImage(context, jzPlayer.posterImageView, bean.getMedia_thumb(), R.drawable.m_default_16b7);
        } else if ("3".equals(bean.getType())) {
            llAudio.setVisibility(View.VISIBLE);
            // Shown as seconds with a trailing quote, e.g. media_len "15" gives 15".
            tvAudioLen.setText(bean.getMedia_len() + "\"");
            radioPlayer.setUp(bean.getMedia(), "");
            // An empty length counts as 0, and any other value must parse as a long. The duration
            // passed is seconds * 1000 + 1050 ms, e.g. 15 gives 16050, with 1000 ms as the next
            // argument.
            long seconds = TextUtils.isEmpty(bean.getMedia_len()) ? 0 : Long.valueOf(bean.getMedia_len());
            radioPlayer.setImageView(context, seconds * 1000 + 1050, 1000L,
                    tvAudioLen, bean.getMedia_len() + "\"", "\"", null, false, ivAudioPlayer);
            llAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When idle or finished, every other player is stopped first and this one is
                    // started through its own start button; in any other state the player is
                    // reset.
                    if (radioPlayer.state == Jzvd.STATE_NORMAL || radioPlayer.state == Jzvd.STATE_AUTO_COMPLETE) {
                        Jzvd.releaseAllVideos();
                        radioPlayer.startButton.performClick();
                    } else {
                        radioPlayer.reset();
                    }
                }
            });
        }
    }
}
