/*
 * Binds one nested reply row inside a top-level comment's reply list. It shows author, like count,
 * time and content, and shows a "reply to" name only when the reply targets another author. The
 * liked look comes from the local bbsDBUtil record keyed by reply id. A like tap posts to bbsApi
 * and, on success, records the id and bumps the count. Tapping reply and long-pressing both
 * broadcast intents with level "2", the reply's id, author, target author and top_pid.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsThreadsCommentsBean;
import com.synero.module.bbs.util.bbsDBUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Rows are recycled within the nested list, so updateView resets every view, visibility and
 * listener on each bind.
 */
public class bbsMultiFloorViewHolder extends EfficientViewHolder<bbsThreadsCommentsBean> {

    /**
     * Recreated on every bind. It is read for the initial like state and written in the like
     * callback.
     */
    private bbsDBUtil mBbsDBUtil;

    public bbsMultiFloorViewHolder(final View itemView) {
        super(itemView);
    }

    /**
     * The order is: text fields first, then the reply-to visibility, then the like state, then
     * listeners that capture this bind's item and views.
     */
    @Override
    protected void updateView(final Context context, final bbsThreadsCommentsBean itemData) {

        mBbsDBUtil = new bbsDBUtil(context);
        TextView tvName = findViewByIdEfficient(R.id.tvName);

        TextView tvRely = findViewByIdEfficient(R.id.tvRely);
        TextView tvRelyName = findViewByIdEfficient(R.id.tvRelyName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView tvLikes = findViewByIdEfficient(R.id.tvLikes);
        ImageView ivLike = findViewByIdEfficient(R.id.ivLike);
        LinearLayout llRely = findViewByIdEfficient(R.id.llRely);
        LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        LinearLayout llLike = findViewByIdEfficient(R.id.llLike);
        TextView tv_title = findViewByIdEfficient(R.id.text_title_b);

        tvName.setText(itemData.getAuthor());
        // The like count is a String shown as given; the success callback parses this displayed
        // text back to an int.
        tvLikes.setText(itemData.getLike_ct());
        tvTime.setText(itemData.getReleased_at());
        tv_title.setText(itemData.getContent());

        // Both branches set the visibility, since a recycled row could otherwise keep the reply-to
        // label from an earlier item. A null or empty to_author hides both views.
        if(!TextUtils.isEmpty(itemData.getTo_author())){
            tvRely.setVisibility(View.VISIBLE);
            tvRelyName.setVisibility(View.VISIBLE);
            tvRelyName.setText(itemData.getTo_author());
        }else {
            tvRely.setVisibility(View.GONE);
            tvRelyName.setVisibility(View.GONE);
        }
        // The icon and colour are set in both branches from the local record alone. For example, a
        // reply liked in an earlier session still shows as liked.
        if(mBbsDBUtil.findByComent_id(itemData.getId())){
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.bbs_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        }else{
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.bbs_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        }

        // Unlike the top-level row, this intent also carries toAuthor and top_postId, and sends
        // level "2" for the same reply action.
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("post_id",itemData.getId());
                intent.putExtra("author",itemData.getAuthor());
                intent.putExtra("toAuthor",itemData.getTo_author());
                intent.putExtra("top_postId",itemData.getTop_pid());
                intent.putExtra("level","2");
                intent.setAction("com.synero.bbs.reply");
                context.sendBroadcast(intent);
            }
        });

        // Returning false leaves the long click unconsumed.
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("post_id",itemData.getId());
                intent.putExtra("author",itemData.getAuthor());
                intent.putExtra("toAuthor",itemData.getTo_author());
                intent.putExtra("top_postId",itemData.getTop_pid());
                intent.putExtra("level","2");
                intent.setAction("com.synero.bbs.showPopwindow");
                context.sendBroadcast(intent);
                return false;
            }
        });

        // A request goes out on every tap, whether or not the row already shows as liked.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request runs on the IO scheduler and the result arrives on the main thread,
                // where the views are updated.
                HttpFactory.INSTANCE.getService(bbsApi.class).postBBSLike(itemData.getId(), "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult result) {
                                // Code 0 counts as success. The id and thread id are stored first,
                                // so the next bind of this reply shows it as liked.
                                if(result.getCode()== 0) {
                                    mBbsDBUtil.addCommentData(itemData.getId(),itemData.getThread_id());
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.bbs_like_pressing));
                                    tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                    // The count is incremented from the displayed text, for
                                    // example "4" becomes "5", and kept in the item for later binds.
                                    // The text must hold a plain integer.
                                    itemData.setLike_ct(String.valueOf((Integer.parseInt(tvLikes.getText().toString()))+1));
                                    tvLikes.setText(itemData.getLike_ct());
                                }else {
                                    // A non-zero code only shows the server message; the icon and
                                    // count stay as they were.
                                    Toast.makeText(context,result.getMessage(),Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Falls back to toString when the throwable carries no message, so
                                // the toast never receives null text.
                                Toast.makeText(context,e.getMessage() != null ? e.getMessage() : e.toString(),Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

    }
}
