/*
 * Binds one home-feed row: a video player, the author's avatar and name, the text, and the like
 * and comment counts from the row's thread bean, and wires the share, video-tap and like actions.
 * Sharing goes through Dispatcher to a native share screen and acts on the platform it returns.
 * Liking calls ShortVideoApi to like or unlike and writes the result back into the bean, so a
 * later bind of the same item shows the new state. Credit events go through AddCreditUtil for a
 * 200 share result, a tap on the player and a successful like, but not for an unlike.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.blankj.utilcode.util.ToastUtils;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;
import com.synero.module.shortvideo.bean.SVLikeCallBackBean;
import com.synero.module.shortvideo.http.ShortVideoApi;
import com.synero.module.shortvideo.util.AddCreditUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class SVHomeVideoThreadsViewHolder extends EfficientViewHolder<SVHomeTypeBean> {
    public SVHomeVideoThreadsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, SVHomeTypeBean data) {
        final JzvdStd player = findViewByIdEfficient(R.id.jz_player);
        TextView tvTitle = findViewByIdEfficient(R.id.tv_title);
        ImageView ivAvatar = findViewByIdEfficient(R.id.iv_avatar);
        TextView tvName = findViewByIdEfficient(R.id.tv_name);
        LinearLayout ll_like = findViewByIdEfficient(R.id.ll_like);
        final ImageView iv_like = findViewByIdEfficient(R.id.iv_like);
        final TextView tv_like_num = findViewByIdEfficient(R.id.tv_like_num);
        LinearLayout ll_comment = findViewByIdEfficient(R.id.ll_comment);
        TextView tv_comment_num = findViewByIdEfficient(R.id.tv_comment_num);
        ImageView iv_share = findViewByIdEfficient(R.id.iv_share);
        final SVHomeThreadsBean threadBean = data.getStBean();
        // A row without a thread bean leaves every view and listener as the previous bind left
        // them.
        if (threadBean == null) {
            return;
        }
        // One-element array so the anonymous listeners can change it. It holds 1 for liked and 0
        // for not, and starts from the bean, which each change also updates for later binds.
        final int[] currentThreadLike = {threadBean.getLiked()};

        // The avatar is drawn circular, with the default avatar as placeholder.
        ImageUtil.getInstance().displayCircleImage(getContext(),ivAvatar,threadBean.getAvatar(),R.drawable.m_default_avatar);
        tvName.setText(threadBean.getNickname());
        tvTitle.setText(threadBean.getContent());

        // A liked value of 1 picks the xin2 drawable; any other value, including 0, picks xin1.
        // The like callbacks below use the same pairing.
        if (threadBean.getLiked() == 1) {
            iv_like.setImageResource(R.drawable.sv_home_video_xin2);
        } else {
            iv_like.setImageResource(R.drawable.sv_home_video_xin1);
        }
        // A count text of "0" shows the word 赞 instead of a number, so "0" reads 赞 and "15" reads
        // 15. The same rule repeats in both like callbacks.
        if ("0".equals(threadBean.getLiked_text())) {
            tv_like_num.setText("赞");
        } else {
            tv_like_num.setText(threadBean.getLiked_text() + "");
        }
        // Appending "" turns the comment count into text for setText.
        tv_comment_num.setText(threadBean.getComment_ct() + "");

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share payload uses the thread content as both title and ct, and sends an
                // empty img when the bean has no image or an empty cover.
                HashMap<String, String> params = new HashMap<>();
                params.put("platform", "all");
                params.put("title",threadBean.getContent());
                params.put("ct",threadBean.getContent());
                params.put("url", threadBean.getShare_url());
                if(threadBean.getImage() != null && !TextUtils.isEmpty(threadBean.getImage().getCover())){
                    params.put("img",threadBean.getImage().getCover());
                }else{
                    params.put("img","");
                }

                final String urlParams = Util.appendParams(params);
                Dispatcher.dispatch("native://share/?act=webshare&isHidden=yes" + urlParams, getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> mHashMap, Context context) {
                        if (mHashMap == null)
                            return;
                        try {
                            String code = (String) mHashMap.get("code");
                            String src = (String) mHashMap.get("platform");
                            // The reply is acted on only when code is the string 200. The platform
                            // value then picks a refresh toast, copying the share URL, or opening
                            // it in a browser; any other platform does nothing extra.
                            if (mHashMap.get("code") != null && mHashMap.get("code").equals("200")) {
                                if (src != null && src.equals("SHARE_MEDIA.REFRESH")) {
                                    ToastUtils.showShort("刷新成功");
                                } else if (src != null && src.equals("SHARE_MEDIA.COPY")) {
                                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(threadBean.getShare_url()); // 将文本内容放到系统剪贴板里。

                                    ToastUtils.showShort("链接复制成功");
                                } else if (src != null && src.equals("SHARE_MEDIA.BROWSER")) {
                                    // An implicit ACTION_VIEW intent on the share URL lets the
                                    // system choose a browser. A failure to start it, like any
                                    // other exception in this callback, ends in the empty catch.
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");//action与manifest的意图相对应
                                    Uri uri = Uri.parse(threadBean.getShare_url());
                                    intent.setData(uri);//设置内传数据
                                    getContext().startActivity(intent);
                                }
                                // Runs after every 200 reply, whichever platform was chosen, so
                                // refresh and copy also earn the share credit.
                                AddCreditUtil.addCredit(getContext(), "sharePaikeThread", threadBean.getId() + "");

                            }
                        } catch (Exception e) {
                        }
                    }
                });

            }
        });


        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check always holds for a listener set on the player itself, so each tap
                // reports a view credit.
                if (v.getId() == R.id.jz_player) {
                    AddCreditUtil.addCredit(getContext(), "viewPaikeThread", threadBean.getId() + "");
                }
            }
        });

        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the request finishes, so a second tap cannot
                // send a second like or unlike. Both the success and error handlers re-enable it.
                ll_like.setEnabled(false);
                // The direction comes from the local flag, which reflects the last toggle
                // confirmed during this bind.
                if (currentThreadLike[0] == 0) {
                    // The like request posts a fixed extra value, and the liked_text in the reply
                    // replaces the shown count.
                    HttpFactory.INSTANCE.getService(ShortVideoApi.class).postLikeThread(threadBean.getId() + "", "123456")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SVLikeCallBackBean>(context) {

                                @Override
                                protected void onHandleSuccess(SVLikeCallBackBean svLikeCallBackBean) {
                                    iv_like.setImageResource(R.drawable.sv_home_video_xin2);
                                    if ("0".equals(svLikeCallBackBean.getLiked_text())) {
                                        tv_like_num.setText("赞");
                                    } else {
                                        tv_like_num.setText(svLikeCallBackBean.getLiked_text() + "");
                                    }
                                    // The flag and the bean change only after the server confirms,
                                    // so a failed request leaves the icon, the count and the next
                                    // direction unchanged.
                                    currentThreadLike[0] = 1;
                                    threadBean.setLiked(1);
                                    threadBean.setLiked_text(svLikeCallBackBean.getLiked_text());
                                    ll_like.setEnabled(true);
                                    // Only likes earn credit; the unlike branch reports nothing.
                                    AddCreditUtil.addCredit(context, "zanPaikeThread", threadBean.getId());

                                }

                                // The error goes to BaseObserver's own handling before the button
                                // is re-enabled.
                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    ll_like.setEnabled(true);
                                }
                            });
                } else {
                    HttpFactory.INSTANCE.getService(ShortVideoApi.class).deleteLikeThread(threadBean.getId() + "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SVLikeCallBackBean>(context) {

                                @Override
                                protected void onHandleSuccess(SVLikeCallBackBean svLikeCallBackBean) {
                                    iv_like.setImageResource(R.drawable.sv_home_video_xin1);
                                    if ("0".equals(svLikeCallBackBean.getLiked_text())) {
                                        tv_like_num.setText("赞");
                                    } else {
                                        tv_like_num.setText(svLikeCallBackBean.getLiked_text() + "");
                                    }
                                    // Mirrors the like branch: the flag and the bean go back to 0,
                                    // with the server's count text.
                                    currentThreadLike[0] = 0;
                                    threadBean.setLiked(0);
                                    threadBean.setLiked_text(svLikeCallBackBean.getLiked_text());
                                    ll_like.setEnabled(true);
                                }

                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    ll_like.setEnabled(true);
                                }
                            });
                }
            }
        });

        // Releases the players only when this row's own player is the one playing, before
        // setting up this row's video.
        if (Jzvd.CURRENT_JZVD == player) {
            Jzvd.releaseAllVideos();
        }
        player.setUp(threadBean.getVideo(), "");
        player.fullscreenButton.setVisibility(View.GONE);
        player.progressBar.setVisibility(View.GONE);
        player.currentTimeTextView.setVisibility(View.GONE);
        player.totalTimeTextView.setVisibility(View.GONE);
        player.posterImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A bean without an image passes an empty cover URL, with the m_default_16b7 drawable as
        // placeholder.
        String cover = threadBean.getImage() != null ? threadBean.getImage().getCover() : "";
        ImageUtil.getInstance().displayImage(context, player.posterImageView, cover, R.drawable.m_default_16b7);

    }
}
