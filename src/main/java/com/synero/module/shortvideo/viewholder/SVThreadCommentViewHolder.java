/*
 * Binds one thread comment bean into a list row: the commenter's avatar, name, time and text, a
 * like toggle with its count, a reply trigger, and an optional quoted comment block. updateView
 * runs on every bind and attaches fresh click listeners that capture that bind's bean. Tapping
 * like sends an add or a remove request, chosen by the bean's liked flag. A success flips the
 * flag, so the next tap sends the other request. Tapping reply points the detail activity's send
 * button at this comment's id and opens the keyboard.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.retrofit.api.BaseObserver;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.activity.SVThreadDetailActivity;
import com.synero.module.shortvideo.bean.SVLikeCallBackBean;
import com.synero.module.shortvideo.bean.SVThreadCommentBean;
import com.synero.module.shortvideo.http.ShortVideoApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SVThreadCommentViewHolder extends EfficientViewHolder<SVThreadCommentBean> {

    public SVThreadCommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final SVThreadCommentBean result) {
        LinearLayout llCommentA = findViewByIdEfficient(R.id.ll_comment_a);
        ImageView ivAvatar = findViewByIdEfficient(R.id.iv_avatar);
        TextView tvNameA = findViewByIdEfficient(R.id.tv_name_a);
        TextView tvTimeA = findViewByIdEfficient(R.id.tv_time_a);
        LinearLayout llCommentReply = findViewByIdEfficient(R.id.ll_comment_reply);
        // These views are final because the click listeners and network callbacks capture them. A
        // response that arrives after the holder is recycled leaves the icon and count alone and
        // only changes the bean bound here.
        final LinearLayout ll_comment_like = findViewByIdEfficient(R.id.ll_comment_like);
        final ImageView iv_icon_like = findViewByIdEfficient(R.id.iv_icon_like);
        final TextView tv_like_num = findViewByIdEfficient(R.id.tv_like_num);
        TextView tvContentA = findViewByIdEfficient(R.id.tv_content_a);
        LinearLayout llCommentB = findViewByIdEfficient(R.id.ll_comment_b);
        TextView tvContentB = findViewByIdEfficient(R.id.tv_content_b);
        TextView tvNameB = findViewByIdEfficient(R.id.tv_name_b);
        TextView tvTimeB = findViewByIdEfficient(R.id.tv_time_b);

        //评论人信息
        ImageUtil.getInstance().displayCircleImage(getContext(), ivAvatar, result.getAvatar(), R.drawable.m_default_avatar);
        tvNameA.setText(result.getNickname());
        tvTimeA.setText(result.getTime());


        //设置评论人赞
        if (result.getLiked() == 1) {
            iv_icon_like.setImageResource(R.drawable.sv_comment_like);
        } else {
            iv_icon_like.setImageResource(R.drawable.sv_comment_unlike);
        }
        tv_like_num.setText("" + result.getLiked_text());
        // The label becomes the word "赞" when the raw count liked_ct is exactly "0". Otherwise the
        // display text liked_text is shown, so liked_ct "3" with liked_text "3" shows "3". A null
        // liked_ct also takes the display-text branch.
        if ("0".equals(result.getLiked_ct())) {
            tv_like_num.setText("赞");
        } else {
            tv_like_num.setText("" + result.getLiked_text());
        }

        tvContentA.setText("" + result.getContent());

        //回复
        llCommentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs the row's context to be SVThreadDetailActivity; any other context
                // throws a ClassCastException, which is printed and ignored. The new listener
                // replaces whatever the send button had, so from then on it posts a reply carrying
                // this comment's id until something else resets it.
                try {
                    ((SVThreadDetailActivity) getContext()).tv_send_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SVThreadDetailActivity) getContext()).postComment("" + result.getId());
                        }
                    });
                    ((SVThreadDetailActivity) getContext()).showInputMethodManager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //点赞动作
        ll_comment_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabling the row until a callback runs stops a second tap from sending a
                // duplicate request while the first is in flight. Both the success path and the
                // error path enable it again.
                ll_comment_like.setEnabled(false);
                //点击点赞
                if (result.getLiked() == 0) {
                    HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                            .postLikeComment("" + result.getId(), "123456")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SVLikeCallBackBean>(getContext()) {
                                @Override
                                protected void onHandleSuccess(SVLikeCallBackBean svLikeCallBackBean) {
                                    // By the time the response arrives the holder may have been
                                    // rebound to another bean, so the icon and count change only
                                    // while it still shows this result. The count text comes from
                                    // the response, and "0" is shown as "赞".
                                    if (getObject() == result) {
                                        iv_icon_like.setImageResource(R.drawable.sv_comment_like);
                                        if ("0".equals(svLikeCallBackBean.getLiked_text())) {
                                            tv_like_num.setText("赞");
                                        } else {
                                            tv_like_num.setText("" + svLikeCallBackBean.getLiked_text());
                                        }
                                    }
                                    // The liked flag is set whether or not the row was rebound, so
                                    // the next tap on this bean sends the remove request.
                                    ll_comment_like.setEnabled(true);
                                    //点完赞修改相关状态
                                    result.setLiked(1);
                                }

                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    // On error the liked flag stays as it was, so the next tap
                                    // repeats the same request.
                                    ll_comment_like.setEnabled(true);
                                }
                            });
                } else {
                    //取消点赞
                    HttpFactory.INSTANCE.getService(ShortVideoApi.class)
                            .deleteLikeComment("" + result.getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<SVLikeCallBackBean>(getContext()) {
                                @Override
                                protected void onHandleSuccess(SVLikeCallBackBean svLikeCallBackBean) {
                                    // Same rebinding guard as the like path, this time setting the
                                    // unliked icon and the count returned by the remove request.
                                    if (getObject() == result) {
                                        iv_icon_like.setImageResource(R.drawable.sv_comment_unlike);
                                        if ("0".equals(svLikeCallBackBean.getLiked_text())) {
                                            tv_like_num.setText("赞");
                                        } else {
                                            tv_like_num.setText("" + svLikeCallBackBean.getLiked_text());
                                        }
                                    }
                                    ll_comment_like.setEnabled(true);
                                    //取消点赞修改相关字段
                                    result.setLiked(0);

                                }

                                @Override
                                protected void onHandleError(ErrorMsg errorMsg) {
                                    super.onHandleError(errorMsg);
                                    ll_comment_like.setEnabled(true);
                                }
                            });
                }
            }
        });

        // Rows are recycled, so the quote block is hidden explicitly both when there is no quote
        // and when its content is null or empty. Without this, a quote from a previously bound
        // item would stay visible.
        if (result.getQuote() != null) {
            if (TextUtils.isEmpty(result.getQuote().getContent())) {
                llCommentB.setVisibility(View.GONE);
            } else {
                llCommentB.setVisibility(View.VISIBLE);
                tvNameB.setText(result.getQuote().getNickname());
                tvTimeB.setText(result.getQuote().getTime());

                tvContentB.setText("" + result.getQuote().getContent());
            }
        } else {
            llCommentB.setVisibility(View.GONE);
        }

    }
}
