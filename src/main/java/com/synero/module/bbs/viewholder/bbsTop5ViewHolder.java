/*
 * Fills one reused list row from the post carried by a bbsHomeTypeBean: author header, a title
 * with inline icon tags, body text, one picture, video or audio area, share, like and comment
 * buttons, up to three comment previews and an optional admin reply block. updateView does all
 * binding in one pass and sets visibility explicitly on its branches, so a reused row does not
 * keep views shown for an earlier post. Inline icons are written as img tags whose src is a
 * drawable resource id, and getImageGetterInstance turns that id back into a drawable sized by
 * getFontHeight. A like is sent as a network request, stored locally through bbsDBUtil and
 * announced by broadcast.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.Toast;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.activity.bbsTieZiDetailActivity;
import com.synero.module.bbs.adapter.bbsMultiImageAdapter;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.bbs.model.bbsThreadsDetailBean;
import com.synero.module.bbs.util.bbsDBUtil;
import com.synero.module.bbs.widget.JZRadioPlayer;
import com.synero.module.bbs.widget.MyNewGridView;
import com.synero.module.bbs.widget.bbsCountTime;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The adapter library calls updateView with each item bound to this row. The share, like, comment
 * and main-area listeners are set again on every bind, so they always capture the current post.
 */
public class bbsTop5ViewHolder extends EfficientViewHolder<bbsHomeTypeBean>{

    private bbsCountTime timer;
    private bbsDBUtil dbUtil;
    /**
     * Usable row width in pixels: the screen width minus 20dp, computed once per holder. As a
     * field initializer it runs after the super(itemView) call, so getContext() is read once the
     * holder already has its view. Example: a 1080px-wide screen at density 3 gives 1080 − 60 =
     * 1020.
     */
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(),20);

    public bbsTop5ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, bbsHomeTypeBean item) {
        // A new bbsDBUtil is built on each bind. The like listener reads the field, so it uses
        // whichever instance the latest bind created.
        dbUtil = new bbsDBUtil(context);

        final bbsThreadsDetailBean baoLiaoBean = item.getBaoliaoItem();
        //回复类
        LinearLayout llRely = findViewByIdEfficient(R.id.llAdminRely);
        TextView tvDealTime = findViewByIdEfficient(R.id.tvDealTime);
        TextView tvDealContent = findViewByIdEfficient(R.id.tvDealContent);
        LinearLayout ll_no_wenda = findViewByIdEfficient(R.id.ll_no_wenda);
        LinearLayout ll_quwenda = findViewByIdEfficient(R.id.ll_quwenda);
        TextView tv_wenda_num = findViewByIdEfficient(R.id.tv_wenda_num);

        // Only the exact string "1" counts as set, here and in every flag and type check below;
        // null, empty or any other value takes the else branch. The answer count is concatenated
        // as returned, so a null count prints as the text "null" before the suffix.
        if("1".equals(baoLiaoBean.getIs_wenda())){
            ll_no_wenda.setVisibility(View.GONE);
            ll_quwenda.setVisibility(View.VISIBLE);
            tv_wenda_num.setText(baoLiaoBean.getComments_ct() + "人回答");
        }else{
            ll_no_wenda.setVisibility(View.VISIBLE);
            ll_quwenda.setVisibility(View.GONE);
        }

        //正常布局
        LinearLayout ll_main = findViewByIdEfficient(R.id.llMain);
        ImageView iv_avatar = findViewByIdEfficient(R.id.iv_avatar);
        TextView tv_name = findViewByIdEfficient(R.id.tv_name);
        TextView tv_time = findViewByIdEfficient(R.id.tv_time);
        TextView tv_huati = findViewByIdEfficient(R.id.tv_huati);
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_content = findViewByIdEfficient(R.id.tv_content);
        LinearLayout ll_content_pic = findViewByIdEfficient(R.id.ll_content_pic);
        MyNewGridView gv_pic = findViewByIdEfficient(R.id.gv_pic);
        ImageView iv_big_pic = findViewByIdEfficient(R.id.iv_big_pic);
        LinearLayout ll_share = findViewByIdEfficient(R.id.ll_share);
        LinearLayout ll_comment = findViewByIdEfficient(R.id.ll_comment);

        LinearLayout ll_like = findViewByIdEfficient(R.id.ll_like);
        LinearLayout ll_comment_detail = findViewByIdEfficient(R.id.ll_comment_detail);
        TextView tv_comment_num = findViewByIdEfficient(R.id.tv_comment_num);
        final ImageView iv_like = findViewByIdEfficient(R.id.iv_like);
        TextView tv_like_num = findViewByIdEfficient(R.id.tv_like_num);

        TextView tv_comment_1 = findViewByIdEfficient(R.id.tv_comment_1);
        TextView tv_comment_2 = findViewByIdEfficient(R.id.tv_comment_2);
        TextView tv_comment_3 = findViewByIdEfficient(R.id.tv_comment_3);

        LinearLayout llAudio = findViewByIdEfficient(R.id.ll_Audio);
        ImageView ivAudioPlayer = findViewByIdEfficient(R.id.iv_AudioPlayer);
        TextView tvLen = findViewByIdEfficient(R.id.tv_audio_len);
        JzvdStd jzPlayer = findViewByIdEfficient(R.id.jz_player);
        final JZRadioPlayer jz_audio = findViewByIdEfficient(R.id.jz_audio);

        ImageUtil.getInstance().displayCircleImage(context, iv_avatar, baoLiaoBean.getAvatar(),
                R.drawable.m_default_avatar);
        tv_name.setText(baoLiaoBean.getAuthor());
        tv_time.setText(baoLiaoBean.getReleased_at());
        //标题
        if(!TextUtils.isEmpty(baoLiaoBean.getTitle())){
            tv_title.setVisibility(View.VISIBLE);
            String titlestr = baoLiaoBean.getTitle();
            if("1".equals(baoLiaoBean.getIs_wenda())){
                titlestr = "<img src='" + R.drawable.bbs_icon_tag_wenda + "'/> " + titlestr;
            }

            if("1".equals(baoLiaoBean.getIs_fine())){
                titlestr = "<img src='" + R.drawable.bbs_icon_tag_fine + "'/> " + titlestr;
            }

            if("1".equals(baoLiaoBean.getIs_top())){
                titlestr = "<img src='" + R.drawable.bbs_icon_tag_top + "'/> " + titlestr;
            }
            tv_title.setText(Html.fromHtml(titlestr, getImageGetterInstance(), null));
        }else{
            tv_title.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(baoLiaoBean.getTopic_tags())){
            tv_huati.setVisibility(View.VISIBLE);
            tv_huati.setText(baoLiaoBean.getTopic_tags());
        }else{
            tv_huati.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(baoLiaoBean.getContent())){
            // With Is_wenda "1" and non-empty content, tv_title is rebuilt from the content with
            // the wenda icon and, if set, the fine icon. This replaces the title built above and
            // forces it visible even when the title was empty; the top icon is not added on this
            // path. tv_content still shows the plain content.
            if ("1".equals(baoLiaoBean.getIs_wenda())) {
                String titlestr = "<img src='" + R.drawable.bbs_icon_tag_wenda + "'/> " + baoLiaoBean.getContent();

                if("1".equals(baoLiaoBean.getIs_fine())){
                    titlestr = "<img src='" + R.drawable.bbs_icon_tag_fine + "'/> " + titlestr;
                }

                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(Html.fromHtml(titlestr, getImageGetterInstance(), null));
            }
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(baoLiaoBean.getContent());
        }else{
            tv_content.setVisibility(View.GONE);
        }


        // Type picks one media area and hides the other two: "1" shows the picture area, "2" the
        // video player, "3" the audio row. Any other value hides all three.
        if("1".equals(baoLiaoBean.getType())){
            ll_content_pic.setVisibility(View.VISIBLE);
            llAudio.setVisibility(View.GONE);
            jzPlayer.setVisibility(View.GONE);
            // A type "1" post whose image list is null or empty hides the whole picture area.
            if(baoLiaoBean.getImage_data() != null && !baoLiaoBean.getImage_data().isEmpty()){
                if(baoLiaoBean.getImage_data().size() == 1){
                    iv_big_pic.setVisibility(View.VISIBLE);
                    gv_pic.setVisibility(View.GONE);
                    // A single image is sized from its orientation against imgWidth. Square or
                    // wider images get two thirds of the width at 4:3, and taller ones get half
                    // the width at 3:4. With imgWidth 1020, integer division gives 680×510 for a
                    // wide image and 510×680 for a tall one. The layout params are changed in
                    // place, so both values must be set on every bind.
                    if(baoLiaoBean.getImage_data().get(0).getHeight() <= baoLiaoBean.getImage_data().get(0).getWidth()){
                        int wid = imgWidth * 2 / 3;
                        iv_big_pic.getLayoutParams().height = wid * 3 / 4;
                        iv_big_pic.getLayoutParams().width = wid;
                    }else{
                        int wid = imgWidth / 2;
                        iv_big_pic.getLayoutParams().height = wid * 4 / 3;
                        iv_big_pic.getLayoutParams().width = wid;
                    }
                    ImageUtil.getInstance().displayImage(context, iv_big_pic, baoLiaoBean.getImage_data().get(0).getImage_thumb(),
                            R.drawable.m_default_square);

                    // A tap opens the image viewer route with the full image URL from getImage,
                    // not the thumbnail, at index 0. The URL is encoded so it fits inside the
                    // query string. This listener is only set on the single-image path.
                    iv_big_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(baoLiaoBean.getImage_data().get(0).getImage()) + "&index=0", getContext());
                        }
                    });
                }else{
                    // Two or more images go into the grid, with a new bbsMultiImageAdapter on each
                    // bind. The grid is made non-focusable, and the blank-area touch listener does
                    // nothing in either switch branch.
                    iv_big_pic.setVisibility(View.GONE);
                    gv_pic.setVisibility(View.VISIBLE);
                    gv_pic.setFocusable(false);
                    gv_pic.setAdapter(new bbsMultiImageAdapter(context, baoLiaoBean.getImage_data()));
                    gv_pic.setOnTouchBlankPositionListener(new MyNewGridView.OnTouchBlankPositionListener() {
                        @Override
                        public void onTouchBlank(MotionEvent event) {
                            switch (event.getAction()){
                                case MotionEvent.ACTION_UP:
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }else{
                ll_content_pic.setVisibility(View.GONE);
            }
        }else if("2".equals(baoLiaoBean.getType())){
            ll_content_pic.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            jzPlayer.setVisibility(View.VISIBLE);

            // Holders are recycled, so the playing video is released only when it is in this
            // reused player, before it is bound to the new URL.
            if (Jzvd.CURRENT_JZVD == jzPlayer) {
                Jzvd.releaseAllVideos();
            }
            // The video is set up with the media URL and an empty title string. The thumbnail is
            // then loaded into the player's own poster view, with m_default_16b7 as the
            // placeholder.
            jzPlayer.setUp(baoLiaoBean.getMedia(), "");

            ImageUtil.getInstance().displayImage(context, jzPlayer.posterImageView, baoLiaoBean.getMedia_thumb(),
                    R.drawable.m_default_16b7);
        }else if("3".equals(baoLiaoBean.getType())){
            ll_content_pic.setVisibility(View.GONE);
            llAudio.setVisibility(View.VISIBLE);
            jzPlayer.setVisibility(View.GONE);

            // The length label is Media_len followed by a double-quote mark, and the same text is
            // passed to setImageView below.
            tvLen.setText(baoLiaoBean.getMedia_len() + "\"");
            jz_audio.setUp(baoLiaoBean.getMedia(), "");
            // The length is passed in milliseconds plus 1050; for example, a length of "5" gives 5
            // × 1000 + 1050 = 6050, passed together with 1000. Long.valueOf throws
            // NumberFormatException for a null or non-numeric length, and nothing here catches it,
            // so it propagates out of updateView.
            jz_audio.setImageView(context,
                    Long.valueOf(baoLiaoBean.getMedia_len()) * 1000 + 1050,
                    1000,
                    tvLen,
                    baoLiaoBean.getMedia_len() + "\"",
                    "\"",
                    null,false, ivAudioPlayer);

            llAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap toggles playback. In state 0 or 7 it simulates a press on the player's
                    // start button, and in any other state it resets the player. Any exception
                    // raised is only printed, so the tap then has no other effect.
                    try{
                        // state 0: normal, 7: error
                        if ((jz_audio.state == 0
                                || jz_audio.state == 7)) {
                            jz_audio.startButton.performClick();
                        } else {
                            jz_audio.reset();

                        }
                    }
                    catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            ll_content_pic.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            jzPlayer.setVisibility(View.GONE);
        }

        // Share parameters are read from the post at click time: platform "all", the title, the
        // content as "ct", the share link or an empty string, and the first image's thumbnail or
        // an empty string when there are no images. They are appended to the share route, and the
        // callback passed to Dispatcher ignores the result.
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", baoLiaoBean.getTitle());
                params.put("ct", baoLiaoBean.getContent());
                params.put("url", TextUtils.isEmpty(baoLiaoBean.getShare_link()) ? "" : baoLiaoBean.getShare_link());
                if (baoLiaoBean.getImage_data() != null && baoLiaoBean.getImage_data().size() > 0) {
                    params.put("img", baoLiaoBean.getImage_data().get(0).getImage_thumb());
                } else {
                    params.put("img", "");
                }
                Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> data, Context context) {

                    }
                });
            }
        });
        // Each count is appended directly after its label; a null or empty count leaves only the
        // label.
        tv_comment_num.setText("评论" + (TextUtils.isEmpty(baoLiaoBean.getComments_ct()) ? "" : baoLiaoBean.getComments_ct()));
        tv_like_num.setText("赞" + (TextUtils.isEmpty(baoLiaoBean.getLikes_ct()) ? "" : baoLiaoBean.getLikes_ct()));
        // bbsDBUtil holds the ids of threads liked on this device. A stored id shows
        // bbs_icon_like, and any other id shows bbs_icon_like_un. The icon is set on every bind,
        // so a reused row does not keep the previous post's state.
        if (dbUtil.findByThread_id(baoLiaoBean.getId())){
            iv_like.setImageDrawable(getResources().getDrawable(R.drawable.bbs_icon_like));
        } else {
            iv_like.setImageDrawable(getResources().getDrawable(R.drawable.bbs_icon_like_un));
        }
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A thread already stored locally only gets a toast, and no request is sent.
                // Otherwise the button is made unclickable while the request is in flight, so
                // further taps do nothing. onNext, onError and onComplete each turn it back on.
                if (dbUtil.findByThread_id(baoLiaoBean.getId())) {
                    Toast.makeText(context, "该帖子您已点过赞", Toast.LENGTH_SHORT).show();
                } else {
                    view.setClickable(false);
                    //调用点赞接口
                    HttpFactory.INSTANCE.getService(bbsApi.class).postBBSLike(baoLiaoBean.getId(), "0")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<DataResult>() {
                                @Override
                                public void onSubscribe(Disposable d) {}

                                @Override
                                public void onNext(DataResult dataResult) {
                                    // Code 0 is treated as success. The new count is the stored
                                    // count plus one: likes_ct "12" gives 13, and an empty count
                                    // gives 1. The id is stored so that later binds and taps see
                                    // the like. A broadcast with action com.synero.bbs.datarefresh
                                    // carries thread_id and the count as a string. Neither
                                    // tv_like_num nor the bean is updated here. Any other code
                                    // shows the server's message.
                                    if (dataResult.getCode() == 0) {
                                        iv_like.setImageDrawable(getResources().getDrawable(R.drawable.bbs_icon_like));
                                        int likes = (TextUtils.isEmpty(baoLiaoBean.getLikes_ct()) ? 0 : Integer.parseInt(baoLiaoBean.getLikes_ct())) + 1;
                                        dbUtil.addListData(baoLiaoBean.getId());
                                        Intent intent = new Intent();
                                        intent.putExtra("thread_id", baoLiaoBean.getId());
                                        intent.putExtra("likes", String.valueOf(likes));
                                        intent.setAction("com.synero.bbs.datarefresh");
                                        context.sendBroadcast(intent);
                                    } else {
                                        Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    view.setClickable(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The toast uses the exception's message, or its toString when
                                    // the message is null.
                                    Toast.makeText(context, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_SHORT).show();
                                    view.setClickable(true);
                                }

                                @Override
                                public void onComplete() {
                                    view.setClickable(true);
                                }
                            });
                }
            }
        });


        // Both the comment button and the main area open the detail activity with the thread id;
        // only the comment button also passes slide=true.
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i_Detail = new Intent(context, bbsTieZiDetailActivity.class);
                i_Detail.putExtra("id", baoLiaoBean.getId());
                i_Detail.putExtra("slide", true);
                context.startActivity(i_Detail);
            }
        });

        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i_Detail = new Intent(context, bbsTieZiDetailActivity.class);
                i_Detail.putExtra("id", baoLiaoBean.getId());
                context.startActivity(i_Detail);
            }
        });
        // The first min(size, 3) comments fill the three text views, and the rest of the views are
        // hidden. Comments beyond the third are not shown, and ll_comment_detail is hidden in
        // every branch. Each line shows the author, then the reply text and to_author when
        // to_author is non-empty, then ": " and the content, rendered by Html.fromHtml in two font
        // colours.
        if(baoLiaoBean.getComments() != null && !baoLiaoBean.getComments().isEmpty()){
            if(baoLiaoBean.getComments().size() >= 3){
                ll_comment_detail.setVisibility(View.GONE);
                tv_comment_1.setVisibility(View.VISIBLE);
                tv_comment_2.setVisibility(View.VISIBLE);
                tv_comment_3.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())){
                    tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getAuthor() + "</font><font color='#999999';font-size: 24px;> " +
                            "回复 </font><font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getTo_author() + "</font><font color='#999999';font-size: 24px;> " +
                            ": " + baoLiaoBean.getComments().get(0).getContent() + "</font>"));
                }else{
                    tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getAuthor() + "</font>"
                            + "<font color='#999999';font-size: 24px;> : "
                            + baoLiaoBean.getComments().get(0).getContent() + "</font>"));
                }

                if(!TextUtils.isEmpty(baoLiaoBean.getComments().get(1).getTo_author())){
                    tv_comment_2.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(1).getAuthor() + "</font><font color='#999999';font-size: 24px;> " +
                            "回复 </font><font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(1).getTo_author() + "</font><font color='#999999';font-size: 24px;> " +
                            ": " + baoLiaoBean.getComments().get(1).getContent() + "</font>"));
                }else{
                    tv_comment_2.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(1).getAuthor() + "</font>"
                            + "<font color='#999999';font-size: 24px;> : "
                            + baoLiaoBean.getComments().get(1).getContent() + "</font>"));
                }

                if(!TextUtils.isEmpty(baoLiaoBean.getComments().get(2).getTo_author())){

                    tv_comment_3.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(2).getAuthor() + "</font><font color='#999999';font-size: 24px;> " +
                            "回复 </font><font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(2).getTo_author() + "</font><font color='#999999';font-size: 24px;> " +
                            ": " + baoLiaoBean.getComments().get(2).getContent() + "</font>"));
                }else{
                    tv_comment_3.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(2).getAuthor() + "</font>"
                            + "<font color='#999999';font-size: 24px;> : "
                            + baoLiaoBean.getComments().get(2).getContent() + "</font>"));
                }
            }else if(baoLiaoBean.getComments().size() == 2){
                ll_comment_detail.setVisibility(View.GONE);
                tv_comment_1.setVisibility(View.VISIBLE);
                tv_comment_2.setVisibility(View.VISIBLE);
                tv_comment_3.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())){
                    tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getAuthor() + "</font><font color='#999999';font-size: 24px;> " +
                            "回复 </font><font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getTo_author() + "</font><font color='#999999';font-size: 24px;> " +
                            ": " + baoLiaoBean.getComments().get(0).getContent() + "</font>"));
                }else{
                    tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getAuthor() + "</font>"
                            + "<font color='#999999';font-size: 24px;> : "
                            + baoLiaoBean.getComments().get(0).getContent() + "</font>"));
                }

                if(!TextUtils.isEmpty(baoLiaoBean.getComments().get(1).getTo_author())){
                    tv_comment_2.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(1).getAuthor() + "</font><font color='#999999';font-size: 24px;> " +
                            "回复 </font><font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(1).getTo_author() + "</font><font color='#999999';font-size: 24px;> " +
                            ": " + baoLiaoBean.getComments().get(1).getContent() + "</font>"));
                }else{
                    tv_comment_2.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(1).getAuthor() + "</font>"
                            + "<font color='#999999';font-size: 24px;> : "
                            + baoLiaoBean.getComments().get(1).getContent() + "</font>"));
                }
            }else if(baoLiaoBean.getComments().size() == 1){
                ll_comment_detail.setVisibility(View.GONE);
                tv_comment_1.setVisibility(View.VISIBLE);
                tv_comment_2.setVisibility(View.GONE);
                tv_comment_3.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())){
                    tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getAuthor() + "</font><font color='#999999';font-size: 24px;> " +
                            "回复 </font><font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getTo_author() + "</font><font color='#999999';font-size: 24px;> " +
                            ": " + baoLiaoBean.getComments().get(0).getContent() + "</font>"));
                }else{
                    tv_comment_1.setText(Html.fromHtml("<font color='#0099ff';font-size: 24px;>"
                            + baoLiaoBean.getComments().get(0).getAuthor() + "</font>"
                            + "<font color='#999999';font-size: 24px;> : "
                            + baoLiaoBean.getComments().get(0).getContent() + "</font>"));
                }
            }
        }else{
            // A null or empty comment list hides ll_comment_detail and all three comment lines.
            ll_comment_detail.setVisibility(View.GONE);
            tv_comment_1.setVisibility(View.GONE);
            tv_comment_2.setVisibility(View.GONE);
            tv_comment_3.setVisibility(View.GONE);
        }
        //处理信息
        if(baoLiaoBean.getAdmin_reply_data() != null && baoLiaoBean.getAdmin_reply_data().getContent() != null){
            llRely.setVisibility(View.VISIBLE);
            tvDealContent.setText(baoLiaoBean.getAdmin_reply_data().getContent());
            tvDealTime.setText(baoLiaoBean.getAdmin_reply_data().getReply_at());
        }else{
            llRely.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new getter on each call that maps an img src back to a drawable. The src must be a
     * decimal resource id; a non-numeric src or an id with no matching resource returns null. The
     * drawable's height is set to getFontHeight(16), and its width is scaled to keep the
     * drawable's aspect ratio.
     */
    private Html.ImageGetter getImageGetterInstance(){
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String param) {
                Drawable d;
                try {
                    int id = Integer.parseInt(param);
                    d = getContext().getResources().getDrawable(id);
                } catch (NumberFormatException | Resources.NotFoundException e) {
                    return null;
                }
                if (d == null) {
                    return null;
                }
                int fontHeight = getFontHeight(16);
                // Example: a 90×45 drawable with a font height of 51 gets a width of 51 × 90 / 45
                // = 102, so its bounds are 102×51. If the computed width truncates to 0, the
                // intrinsic width is used instead.
                int width = (int) ( fontHeight * (float)d.getIntrinsicWidth() / (float)d.getIntrinsicHeight() );

                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, fontHeight);
                return d;
            }
        };

    }


    /**
     * Pixel height for inline icons. fontSize is converted from sp to px with the display metrics,
     * so the user's font scale applies. A Paint at that size then measures descent minus top,
     * which is rounded up before 2dp is subtracted. Example: if descent − top is 56.3 px at
     * density 3, ceil gives 57, and 57 − 6 = 51. A new Paint is created on each call.
     */
    private int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(), 2);
    }

}
