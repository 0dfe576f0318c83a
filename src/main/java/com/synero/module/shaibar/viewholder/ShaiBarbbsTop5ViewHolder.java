/*
 * Binds one feed post, taken from ShaiBarHomeTypeBean.getBaoliaoItem(), into a list row. The row
 * shows the author header, an optional topic line, the text with an optional pinned icon, one
 * media block chosen by the post type (images, video or audio), share, like and comment actions,
 * and up to three comment previews. Every bind resets the visibility of each block because the
 * same row views are rebound to other posts. Like state is read from and written to a local
 * database helper kept in a field. Server calls go through the ShaiBarApi service from
 * HttpFactory, run on the io scheduler and are observed on the main thread.
 */
package com.synero.module.shaibar.viewholder;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.blankj.utilcode.util.ToastUtils;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.activity.ShaiBarTieZiDetailActivity;
import com.synero.module.shaibar.adapter.ShaiBarMultiImageAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarThreadsDetailBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarApi;
import com.synero.module.shaibar.utils.AddCreditUtil;
import com.synero.module.shaibar.utils.MediaPlayUtil;
import com.synero.module.shaibar.widget.JZRadioPlayer;
import com.synero.module.shaibar.widget.MyNewGridView;
import com.synero.module.shaibar.widget.ShaiBarCountTime;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.FormBody;

/**
 * Works as an EfficientViewHolder, so updateView runs on every bind. The fields persist across
 * binds of the same row.
 */
public class ShaiBarbbsTop5ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    /**
     * The reference width in pixels for the single large picture. It is computed once per holder
     * and reused for every image post.
     */
    private int imgWidth;
    private ShaiBarCountTime timer;
    /**
     * This field is replaced on each bind. The like click listener reads it when clicked, so it
     * uses the helper from the most recent bind.
     */
    private ShaiBarDBUtil shaiBarDbUtil;
    public ShaiBarbbsTop5ViewHolder(View view) {
        super(view);
        // This is the screen width minus 20dp converted to pixels. For example, a 1080 px wide
        // screen at density 3 gives 1080 - 60 = 1020.
        imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context context, ShaiBarHomeTypeBean shaiBarHomeTypeBean) {
        // A new database helper is built per bind. It is used both for the initial like icon and
        // for the like click check.
        shaiBarDbUtil = new ShaiBarDBUtil(context);
        final ShaiBarThreadsDetailBean baoLiaoBean = shaiBarHomeTypeBean.getBaoliaoItem();
        final LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        ImageView ivAvatar = findViewByIdEfficient(R.id.iv_avatar);
        TextView tvName = findViewByIdEfficient(R.id.tv_name);
        TextView tvTime = findViewByIdEfficient(R.id.tv_time);
        TextView tvHuati = findViewByIdEfficient(R.id.tv_huati);
        TextView tvContent = findViewByIdEfficient(R.id.tv_content);
        LinearLayout llContentPic = findViewByIdEfficient(R.id.ll_content_pic);
        MyNewGridView gvPic = findViewByIdEfficient(R.id.gv_pic);
        ImageView ivBigPic = findViewByIdEfficient(R.id.iv_big_pic);
        LinearLayout llShare = findViewByIdEfficient(R.id.ll_share);
        LinearLayout llComment = findViewByIdEfficient(R.id.ll_comment);
        final LinearLayout llLikeContainer = findViewByIdEfficient(R.id.ll_like);
        LinearLayout llCommentDetail = findViewByIdEfficient(R.id.ll_comment_detail);
        TextView tvCommentNum = findViewByIdEfficient(R.id.tv_comment_num);
        final ImageView ivLike = findViewByIdEfficient(R.id.iv_like);
        TextView tvLikeNum = findViewByIdEfficient(R.id.tv_like_num);
        TextView tvComment1 = findViewByIdEfficient(R.id.tv_comment_1);
        TextView tvComment2 = findViewByIdEfficient(R.id.tv_comment_2);
        TextView tvComment3 = findViewByIdEfficient(R.id.tv_comment_3);
        LinearLayout llAudio = findViewByIdEfficient(R.id.ll_Audio);
        final ImageView ivAudioPlayer = findViewByIdEfficient(R.id.iv_AudioPlayer);
        TextView tvAudioLen = findViewByIdEfficient(R.id.tv_audio_len);
        final JzvdStd jzPlayer = findViewByIdEfficient(R.id.jz_player);
        final LinearLayout llJzPlayer = findViewByIdEfficient(R.id.ll_jz_player);
        final JZRadioPlayer radioPlayer = findViewByIdEfficient(R.id.jz_audio);
        MediaPlayUtil.getInstance();
        // Loads the author avatar as a circle. The default avatar drawable is the placeholder.
        ImageUtil.getInstance().displayCircleImage(context,ivAvatar,baoLiaoBean.getAvatar(),R.drawable.m_default_avatar);
        tvName.setText(baoLiaoBean.getAuthor());
        tvTime.setText(baoLiaoBean.getReleased_at());

        // An empty or null topic hides the topic view, so a recycled row does not keep the topic
        // of an earlier post.
        if (!TextUtils.isEmpty(baoLiaoBean.getTopic_tags())) {
            tvHuati.setVisibility(View.VISIBLE);
            tvHuati.setText(baoLiaoBean.getTopic_tags());
        } else {
            tvHuati.setVisibility(View.GONE);
        }

        // Pinned posts (is_top "1") go through Html.fromHtml with an img tag whose src is the
        // drawable resource id written as a decimal number. The ImageGetter below parses that
        // number back into a resource. The content is HTML-escaped first so its own markup
        // characters show as text. Posts that are not pinned use plain setText, so no escaping is
        // needed there.
        if (!TextUtils.isEmpty(baoLiaoBean.getContent())) {
            tvContent.setVisibility(View.VISIBLE);
            if ("1".equals(baoLiaoBean.getIs_top())) {
                tvContent.setText(Html.fromHtml("<img src='" + R.drawable.shaibar_icon_tag_top + "'/> " + htmlText(baoLiaoBean.getContent()), getImageGetterInstance(), null));
            } else {
                tvContent.setText(baoLiaoBean.getContent());
            }
        } else {
            tvContent.setVisibility(View.GONE);
            // With empty content, a pinned post still shows the text view holding only the pinned
            // icon. A post that is not pinned keeps it hidden.
            if ("1".equals(baoLiaoBean.getIs_top())) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(Html.fromHtml("<img src='" + R.drawable.shaibar_icon_tag_top + "'/> ", getImageGetterInstance(), null));
            }
        }

        // The type string selects exactly one media block, and the other blocks are hidden in each
        // branch. Any type other than "1", "2" or "3" hides all media views.
        if ("1".equals(baoLiaoBean.getType())) {//图片
            llContentPic.setVisibility(View.VISIBLE);
            llAudio.setVisibility(View.GONE);
            jzPlayer.setVisibility(View.GONE);
            llJzPlayer.setVisibility(View.GONE);

            // A type "1" post with a null or empty image list hides the whole picture area.
            if(baoLiaoBean.getImage_data() == null || baoLiaoBean.getImage_data().isEmpty()){
                llContentPic.setVisibility(View.GONE);
            }else {
                // One image is shown large and sized by its orientation. Two or more go into the
                // grid.
                if(baoLiaoBean.getImage_data().size() == 1){
                    ivBigPic.setVisibility(View.VISIBLE);
                    gvPic.setVisibility(View.GONE);
                    // When height is at most width, the picture is 2/3 of imgWidth at a 4:3 ratio.
                    // For imgWidth 1020 that gives w = 680 and height = 510. A taller image uses
                    // half the width at 3:4, giving w = 510 and height = 680. Integer division
                    // drops fractions.
                    if(baoLiaoBean.getImage_data().get(0).getHeight() <= baoLiaoBean.getImage_data().get(0).getWidth()){
                        int w = imgWidth*2/3;
                        ivBigPic.getLayoutParams().height = w*3/4;
                        ivBigPic.getLayoutParams().width = w;
                    }else {
                        int w = imgWidth/2;
                        ivBigPic.getLayoutParams().height = w*4/3;
                        ivBigPic.getLayoutParams().width = w;
                    }
                    // The thumbnail is shown in the row. The click handler below passes the full
                    // image URL instead.
                    ImageUtil.getInstance().displayImage(context, ivBigPic,baoLiaoBean.getImage_data().get(0).getImage_thumb(), R.drawable.m_default_square);
                    ivBigPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the image viewer through a Dispatcher route. The full image
                            // URL is URL-encoded so it fits as one query value, and the index is
                            // fixed at 0 because there is a single image.
                            Dispatcher.dispatch("native://imageViewer/?act=view&url=" + URLEncoder.encode(baoLiaoBean.getImage_data().get(0).getImage()) + "&index=" + 0, getContext());
                        }
                    });
                }else {
                    ivBigPic.setVisibility(View.GONE);
                    gvPic.setVisibility(View.VISIBLE);
                    gvPic.setFocusable(false);
                    // A fresh adapter is set on each bind with the post's own image list,
                    // replacing the list of any earlier post.
                    ShaiBarMultiImageAdapter multiImageAdapter = new ShaiBarMultiImageAdapter(context, baoLiaoBean.getImage_data());
                    gvPic.setAdapter(multiImageAdapter);

                    gvPic.setOnTouchBlankPositionListener(new MyNewGridView.OnTouchBlankPositionListener() {
                        @Override
                        public void onTouchBlank(MotionEvent event) {
                            event.getAction();
                        }
                    });
                }
            }

        }else if ("2".equals(baoLiaoBean.getType())) {//视频
            llContentPic.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            jzPlayer.setVisibility(View.VISIBLE);
            llJzPlayer.setVisibility(View.VISIBLE);

            // Stops the playing Jzvd player only when it is this one, before it is set up, so
            // rebinding a video row does not stop a video playing in another row.
            if (Jzvd.CURRENT_JZVD == jzPlayer) {
                Jzvd.releaseAllVideos();
            }
            // Points the video player at the media URL with an empty title. The media_thumb image
            // is loaded into the player's poster view.
            jzPlayer.setUp(baoLiaoBean.getMedia(), "");
            ImageUtil.getInstance().displayImage(context,jzPlayer.posterImageView,baoLiaoBean.getMedia_thumb(),R.drawable.m_default_16b7);
        }else if ("3".equals(baoLiaoBean.getType())) {//音频
            llContentPic.setVisibility(View.GONE);
            llAudio.setVisibility(View.VISIBLE);
            jzPlayer.setVisibility(View.GONE);
            llJzPlayer.setVisibility(View.GONE);
            // The length label is the media_len value followed by a double-quote mark. The
            // duration below treats the same value as seconds.
            tvAudioLen.setText(baoLiaoBean.getMedia_len() + "\"");

            // The audio player is set up with the media URL before the row's click handler can
            // start it.
            final String url = baoLiaoBean.getMedia();
            radioPlayer.setUp(url, "");
            // The duration in milliseconds is 1050 plus 1000 per unit of media_len. For media_len
            // "12" this gives 1050 + 12000 = 13050. media_len must parse as a long here.
            long duringTime = 1050+1000*Long.valueOf(baoLiaoBean.getMedia_len());
            // Hands the player the computed duration, a 1000 ms interval, the length label view
            // and its initial text, the quote suffix, and the play icon view.
            radioPlayer.setImageView(context,duringTime,1000L,
                    tvAudioLen,baoLiaoBean.getMedia_len()+"\"","\"",null,false,ivAudioPlayer);
            llAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 0: 未播放, 7: 出错
                        if (radioPlayer.state == 0||radioPlayer.state == 7 ) {
                            Jzvd.releaseAllVideos();
                            radioPlayer.startButton.performClick();
                        } else {
                            radioPlayer.reset();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            llContentPic.setVisibility(View.GONE);
            llAudio.setVisibility(View.GONE);
            jzPlayer.setVisibility(View.GONE);
            llJzPlayer.setVisibility(View.GONE);
        }

        // Builds share parameters from the post when clicked, not at bind time. The title is the
        // post content, the url is an empty string when there is no share link, and the image is
        // the first thumbnail or an empty string.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", baoLiaoBean.getContent());
                params.put("ct", "");
                params.put("url", TextUtils.isEmpty(baoLiaoBean.getShare_link())?"":baoLiaoBean.getShare_link());
                if (baoLiaoBean.getImage_data() != null && baoLiaoBean.getImage_data().size() > 0) {
                    params.put("img", baoLiaoBean.getImage_data().get(0).getImage_thumb());
                } else {
                    params.put("img", "");
                }

                // Opens the share sheet through a Dispatcher route with the params appended. The
                // OnBackListener receives the chosen platform and a result code.
                Dispatcher.dispatch("native://share/?act=webshare&isHidden=yes" + Util.appendParams(params), context, new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> params, Context context) {
                        // A null result returns at once, so neither the platform handling nor the
                        // share report below runs.
                        if (params == null) return;
                        try {
                            String code = (String) params.get("code");
                            String platform = (String) params.get("platform");
                            // Platform actions run only when code is "200". REFRESH shows a toast,
                            // COPY puts the share link on the clipboard, BROWSER opens the share
                            // link in an ACTION_VIEW intent, and any 200 result then awards share
                            // credit.
                            if (code != null && code.equals("200")) {
                                if (platform != null && platform.equals("SHARE_MEDIA.REFRESH")) {
                                    ToastUtils.showShort("刷新成功");
                                } else if (platform != null && platform.equals("SHARE_MEDIA.COPY")) {
                                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(baoLiaoBean.getShare_link());
                                    ToastUtils.showShort("链接复制成功");
                                } else if (platform != null && platform.equals("SHARE_MEDIA.BROWSER")) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(baoLiaoBean.getShare_link());
                                    intent.setData(content_url);
                                    getContext().startActivity(intent);
                                }

                                // The credit call casts context to Activity. It sits inside the
                                // try block, so any exception here is caught and the share report
                                // below still runs.
                                AddCreditUtil.addCredit((Activity)context, "shareThread", baoLiaoBean.getId() + "");
                            }
                        } catch (Exception e) {
                        }

                        // The share is reported to the server for every non-null callback,
                        // whatever the code or platform. The result is observed on the main thread
                        // and not acted on.
                        HttpFactory.INSTANCE.getService(ShaiBarApi.class).postShare(baoLiaoBean.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult result) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    }
                });
            }
        });

        // Both counts come straight from the bean strings, each behind a fixed label.
        tvCommentNum.setText("回复" + baoLiaoBean.getComments_ct());
        tvLikeNum.setText("赞" + baoLiaoBean.getLikes_ct());
        // The filled like icon shows when the local database holds this thread id. That record is
        // only written after a successful like below.
        if(shaiBarDbUtil.findByThread_id(baoLiaoBean.getId())){
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_bbs_icon_like));
        }else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_bbs_icon_like_un));
        }
        llLikeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //已点过赞则不再提交
                if(shaiBarDbUtil.findByThread_id(baoLiaoBean.getId())){
                    return;
                }

                // Disabling the container stops further taps while the request is in flight. It is
                // re-enabled in onNext, onError and onComplete, so both success and failure paths
                // restore it.
                llLikeContainer.setClickable(false);
                FormBody.Builder params = new FormBody.Builder();

                // Sends the like with an empty form body, since the builder has no fields added.
                HttpFactory.INSTANCE.getService(ShaiBarApi.class).postLike(baoLiaoBean.getId(), params.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                // Code 0 counts as success. The icon switches to liked and the
                                // thread id is stored so later binds and taps see it. For example,
                                // likes_ct "41" becomes "42" in the broadcast, and likes_ct must
                                // parse as an int.
                                if (dataResult.getCode() == 0) {
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_bbs_icon_like));
                                    int likes = Integer.parseInt(baoLiaoBean.getLikes_ct()) + 1;
                                    shaiBarDbUtil.addListData(baoLiaoBean.getId());

                                    Intent intentBroadcast = new Intent();
                                    intentBroadcast.putExtra("thread_id", baoLiaoBean.getId());
                                    intentBroadcast.putExtra("likes",  String.valueOf(likes));
                                    // The broadcast carries thread_id and the new count as a
                                    // String under action "com.synero.datarefresh".
                                    intentBroadcast.setAction("com.synero.datarefresh");
                                    context.sendBroadcast(intentBroadcast);
                                    try {
                                        // Credit for the like is awarded after the broadcast. Any
                                        // exception, including from the Activity cast, is caught
                                        // so the button is still re-enabled below.
                                        AddCreditUtil.addCredit((Activity)context, "zanThread", baoLiaoBean.getId() + "");
                                    }catch (Exception e){

                                    }
                                } else {
                                    // A non-zero code shows the server's message, and the icon and
                                    // database stay unchanged.
                                    Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                llLikeContainer.setClickable(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Falls back to toString when the throwable has no message, so the
                                // toast never gets null text.
                                Toast.makeText(context, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_SHORT).show();
                                llLikeContainer.setClickable(true);
                            }

                            @Override
                            public void onComplete() {
                                llLikeContainer.setClickable(true);
                            }
                        });

            }
        });

        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the comment area and the whole row release every Jzvd player before opening
                // the detail screen, so playback stops when the user leaves the list. The comment
                // action also passes slide = true, while the row click does not.
                Jzvd.releaseAllVideos();
                Intent intentToDetail = new Intent(context, ShaiBarTieZiDetailActivity.class);
                intentToDetail.putExtra("id", baoLiaoBean.getId());
                intentToDetail.putExtra("slide",true);
                context.startActivity(intentToDetail);
            }
        });

        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jzvd.releaseAllVideos();
                Intent intentToDetail = new Intent(context, ShaiBarTieZiDetailActivity.class);
                intentToDetail.putExtra("id", baoLiaoBean.getId());
                context.startActivity(intentToDetail);
            }
        });


        // Null or empty comments hide the preview block. Otherwise the first one, two or three
        // comments fill the same number of text views, and the rest are hidden. With more than
        // three, only the first three are shown.
        if (baoLiaoBean.getComments() == null || baoLiaoBean.getComments().isEmpty()){
            llCommentDetail.setVisibility(View.GONE);
        }else {
            if (baoLiaoBean.getComments().size() >= 3) {
                llCommentDetail.setVisibility(View.VISIBLE);
                tvComment1.setVisibility(View.VISIBLE);
                tvComment2.setVisibility(View.VISIBLE);
                tvComment3.setVisibility(View.VISIBLE);

                // A comment with a to_author is shown as author, the reply label, to_author, then
                // the content. Without one it is shown as author and content. Each value is
                // HTML-escaped before it goes into the font markup.
                if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())) {
                    tvComment1.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> 回复 </font>" +
                                    "<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getTo_author()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(0).getContent()) +
                                    "</font>")
                    );
                } else {
                    tvComment1.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(0).getContent()) +
                                    "</font>")
                    );
                }

                if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(1).getTo_author())) {
                    tvComment2.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(1).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> 回复 </font>" +
                                    "<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(1).getTo_author()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(1).getContent()) +
                                    "</font>")
                    );
                } else {
                    tvComment2.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(1).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(1).getContent()) +
                                    "</font>")
                    );
                }

                if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(2).getTo_author())) {
                    tvComment3.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(2).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> 回复 </font>" +
                                    "<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(2).getTo_author()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(2).getContent()) +
                                    "</font>")
                    );
                } else {
                    tvComment3.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(2).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(2).getContent()) +
                                    "</font>")
                    );
                }
            } else if (baoLiaoBean.getComments().size() == 2) {
                llCommentDetail.setVisibility(View.VISIBLE);
                tvComment1.setVisibility(View.VISIBLE);
                tvComment2.setVisibility(View.VISIBLE);
                tvComment3.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())) {
                    tvComment1.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> 回复 </font>" +
                                    "<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getTo_author()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(0).getContent()) +
                                    "</font>")
                    );
                } else {
                    tvComment1.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(0).getContent()) +
                                    "</font>")
                    );
                }

                if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(1).getTo_author())) {
                    tvComment2.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(1).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> 回复 </font>" +
                                    "<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(1).getTo_author()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(1).getContent()) +
                                    "</font>")
                    );
                } else {
                    tvComment2.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(1).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(1).getContent()) +
                                    "</font>")
                    );
                }
            } else if (baoLiaoBean.getComments().size() == 1) {
                llCommentDetail.setVisibility(View.VISIBLE);
                tvComment1.setVisibility(View.VISIBLE);
                tvComment2.setVisibility(View.GONE);
                tvComment3.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(baoLiaoBean.getComments().get(0).getTo_author())) {
                    tvComment1.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> 回复 </font>" +
                                    "<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getTo_author()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(0).getContent()) +
                                    "</font>")
                    );
                } else {
                    tvComment1.setText(
                            Html.fromHtml("<font color='#0099ff';font-size: 24px;>" + htmlText(baoLiaoBean.getComments().get(0).getAuthor()) +
                                    "</font><font color='#999999';font-size: 24px;> : " + htmlText(baoLiaoBean.getComments().get(0).getContent()) +
                                    "</font>")
                    );
                }
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null" before escaping, so this never returns null.
     * For example, "a<b" becomes "a&lt;b".
     */
    private static String htmlText(Object text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }



    /**
     * Each call builds a new getter. It resolves an img src by parsing it as a resource id, so it
     * only works with sources written as numbers, as the pinned tag above does.
     */
    private Html.ImageGetter getImageGetterInstance(){
        Html.ImageGetter imgGetter = new Html.ImageGetter(){
            @Override
            public Drawable getDrawable(String source){
                Drawable drawable;
                int id = Integer.parseInt(source);
                drawable = getContext().getResources().getDrawable(id);
                // The icon height matches the line height of 16sp text. The width keeps the
                // drawable's aspect ratio: an intrinsic size of 60x40 at height 45 gives 45 * 1.5
                // = 67.
                int imageHeight = getFontHeight(16);
                int imageWidth = (int)(imageHeight*(float)drawable.getIntrinsicWidth()/drawable.getIntrinsicHeight());
                // When the scaled width truncates to 0, the intrinsic width is used so the icon
                // keeps a visible width.
                drawable.setBounds(0,0, imageWidth==0?drawable.getIntrinsicWidth():imageWidth,imageHeight);
                return drawable;
            }
        };
        return imgGetter;
    }

    private int getFontHeight(float fontSize){
        Paint paint = new Paint();
        // Converts 16sp to pixels for the current display before measuring, so the result follows
        // the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height is the distance from top to descent, rounded up, minus 2dp. For example, 50.3
        // px rounds to 51, and minus 6 px at density 3 gives 45.
        return (int)Math.ceil(fm.descent - fm.top) - DensityUtil.dip2px(getContext(),2);
    }

}
