/*
 * Binds one nested reply and wires three actions to it. On each bind, like state is read from the
 * local ShaiBarDBUtil record by reply id. Tapping like posts to the server and, on code 0, stores
 * the reply locally and updates the icon, colour and count in place. Tapping the reply area or
 * long-pressing the row does nothing here beyond broadcasting an Intent built by replyIntent,
 * which carries the reply's ids and authors, to any receiver listening on that action.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;

/**
 * A nested reply under a floor of the thread detail: author, "回复" target, text, like.
 */
public class ShaiBarMultiFloorViewHolder extends EfficientViewHolder<ShaiBarPostsDataBean> {

    /**
     * Replaced on every bind; the like callback reads this field when the response arrives.
     */
    private ShaiBarDBUtil shaiBarDBUtil;

    public ShaiBarMultiFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarPostsDataBean itemData) {
        shaiBarDBUtil = new ShaiBarDBUtil(context);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvRely = findViewByIdEfficient(R.id.tvRely);
        TextView tvRelyName = findViewByIdEfficient(R.id.tvRelyName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        final TextView tvLikes = findViewByIdEfficient(R.id.tvLikes);
        final ImageView ivLike = findViewByIdEfficient(R.id.ivLike);
        LinearLayout llRely = findViewByIdEfficient(R.id.llRely);
        LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        LinearLayout llLike = findViewByIdEfficient(R.id.llLike);
        TextView tvContent = findViewByIdEfficient(R.id.text_title_b);

        tvName.setText(itemData.getAuthor());
        tvLikes.setText(itemData.getLike_ct());
        tvTime.setText(itemData.getReleased_at());
        tvContent.setText(itemData.getContent());
        // The 回复 label and target name appear only when to_author is non-empty; otherwise both are
        // hidden, so a recycled row doesn't keep a previous target.
        if (!TextUtils.isEmpty(itemData.getTo_author())) {
            tvRely.setVisibility(View.VISIBLE);
            tvRelyName.setVisibility(View.VISIBLE);
            tvRelyName.setText(itemData.getTo_author());
        } else {
            tvRely.setVisibility(View.GONE);
            tvRelyName.setVisibility(View.GONE);
        }
        // Liked state comes from this device's thumbuptable, not from the server data, so a like
        // made on another device shows as not liked here.
        if (shaiBarDBUtil.findByComent_id(itemData.getId())) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        }

        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.sendBroadcast(replyIntent(itemData, "com.synero.reply"));
            }
        });

        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns false, leaving the long press unconsumed after broadcasting the popup
                // action.
                context.sendBroadcast(replyIntent(itemData, "com.synero.showPopwindow"));
                return false;
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts an empty form to postCommentLike for this reply id; the request runs on
                // the io scheduler and the result is handled on the main thread, where views may
                // be touched.
                HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                        .postCommentLike(itemData.getId(), new FormBody.Builder().build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult result) {
                                // Code 0 means success: the like is stored with an empty user_id,
                                // and the count is bumped from the text on screen, e.g. "7"
                                // becomes "8", so that text must parse as an int. Any other code
                                // shows the server's message.
                                if (result.getCode() == 0) {
                                    shaiBarDBUtil.addData(itemData.getId(), "", itemData.getThread_id(), itemData.getContent());
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                    tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                    itemData.setLike_ct(String.valueOf(Integer.parseInt(tvLikes.getText().toString()) + 1));
                                    tvLikes.setText(itemData.getLike_ct());
                                } else {
                                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On a network or parse failure, only a fixed toast appears; the
                                // view and the local record stay unchanged.
                                Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }

    //level "2"：回复楼层下的回复，top_postId为所在楼层
    private Intent replyIntent(ShaiBarPostsDataBean itemData, String action) {
        // An Intent with only an action and no component, so it reaches receivers registered for
        // that action; toAuthor may be null or empty.
        Intent intent = new Intent();
        intent.putExtra("post_id", itemData.getId());
        intent.putExtra("author", itemData.getAuthor());
        intent.putExtra("toAuthor", itemData.getTo_author());
        intent.putExtra("top_postId", itemData.getTop_pid());
        intent.putExtra("level", "2");
        intent.setAction(action);
        return intent;
    }
}
