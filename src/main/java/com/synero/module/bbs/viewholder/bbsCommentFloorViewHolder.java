/*
 * Binds one top-level comment in a thread's comment list, along with a nested list of its replies.
 * The comment's avatar, name, time, content and like count come from the item's
 * bbsDetailListItemBean. The replies go to a LoadMoreRecycleAdapter whose rows are bound by
 * bbsMultiFloorViewHolder. Whether the comment shows as liked depends only on a local bbsDBUtil
 * record. Tapping like posts to the bbsApi service, and on success the code writes that record and
 * raises the shown count. Tapping reply and long-pressing both send broadcast intents carrying the
 * comment id, the author and level "1".
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.https.bbsApi;
import com.synero.module.bbs.model.bbsDetailItem;
import com.synero.module.bbs.model.bbsThreadsCommentsBean;
import com.synero.module.bbs.util.bbsDBUtil;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit2.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * RecyclerView recycles this holder, so updateView runs again for each item shown in it. Every
 * view, adapter and listener is therefore set again on each bind.
 */
public class bbsCommentFloorViewHolder extends EfficientViewHolder<bbsDetailItem> {

    /**
     * Replaced on every bind. The like callback uses it to record a comment id after the server
     * accepts the like.
     */
    private bbsDBUtil mBbsDBUtil;
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    private LinearLayoutManager mLayoutManager;

    /**
     * A new adapter is built on each bind, holding the bound item's list of replies.
     */
    private LoadMoreRecycleAdapter<bbsThreadsCommentsBean> mAdapter;
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);

    public bbsCommentFloorViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The text fields are filled first, then the nested reply list is set up, then the like state
     * is applied, and last the three listeners are set. Each listener captures this bind's item
     * and views.
     */
    @Override
    protected void updateView(final Context context, final bbsDetailItem itemData) {
        mBbsDBUtil = new bbsDBUtil(context);
        ImageView ivUserIcon = findViewByIdEfficient(R.id.personla_pic_head);
        final TextView tvLikes = findViewByIdEfficient(R.id.tvLikes);
        final LinearLayout llRely = findViewByIdEfficient(R.id.llRely);
        LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        final LinearLayout llLike = findViewByIdEfficient(R.id.llLike);
        final ImageView ivLike = findViewByIdEfficient(R.id.ivLike);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView tv_title = findViewByIdEfficient(R.id.text_title_b);

        ImageUtil.getInstance().displayCircleImage(context, ivUserIcon, itemData.bbsDetailListItemBean.getAvatar(), R.drawable.m_default_avatar);
        tvName.setText(itemData.bbsDetailListItemBean.getAuthor());
        tvTime.setText(itemData.bbsDetailListItemBean.getReleased_at());
        tv_title.setText(itemData.bbsDetailListItemBean.getContent());
        // The like count is a String, so it is shown as text as-is; the success callback later
        // parses this same text to increment it.
        tvLikes.setText(itemData.bbsDetailListItemBean.getLikes_ct());

        // The reply list sits inside a pull-to-refresh wrapper with pulling turned off, so it acts
        // as a plain RecyclerView container.
        mRefreshListView = findViewByIdEfficient(R.id.replyListRecycleView);
        mRecyclerView = mRefreshListView.getRefreshableView();
        mRefreshListView.setPullToRefreshEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The holder's views are reused across binds, so without this count check every rebind
        // would add another divider decoration and the lines would stack up.
        if (mRecyclerView.getItemDecorationCount() == 0)
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), 1, 1, ContextCompat.getColor(this.getContext(), com.synero.module.framework.R.color.DividerLineGray))
        );

        // Each reply row is inflated from bbs_list_multi_floor_item and bound by
        // bbsMultiFloorViewHolder with one bbsThreadsCommentsBean from the comment's list.
        mAdapter = new LoadMoreRecycleAdapter<bbsThreadsCommentsBean>(R.layout.bbs_list_multi_floor_item, bbsMultiFloorViewHolder.class, itemData.bbsDetailListItemBean.getComments());
        mRecyclerView.setAdapter(mAdapter);

        mRefreshListView.setOnRefreshListener(null);

        mRecyclerView.setFocusableInTouchMode(false);

        // Both branches set the icon and the colour, so a recycled view never keeps the liked look
        // from a previous item. The state comes from the local record keyed by comment id, not
        // from the server.
        if (mBbsDBUtil.findByComent_id(itemData.bbsDetailListItemBean.getId())) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.bbs_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.bbs_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        }

        // Level "1" marks the target as a top-level comment; nested rows send level "2" plus the
        // extra toAuthor and top_postId values.
        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.bbsDetailListItemBean.getId());
                intent.putExtra("author", itemData.bbsDetailListItemBean.getAuthor());
                intent.putExtra("level", "1");
                intent.setAction("com.synero.bbs.reply");
                context.sendBroadcast(intent);
            }
        });

        // Returning false leaves the long click unconsumed, so Android does not count it as
        // handled.
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.bbsDetailListItemBean.getId());
                intent.putExtra("author", itemData.bbsDetailListItemBean.getAuthor());
                intent.putExtra("level", "1");
                intent.setAction("com.synero.bbs.showPopwindow");
                context.sendBroadcast(intent);
                return false;
            }
        });

        // The request is sent on each tap, whatever the current liked state shown.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // The call runs on the IO scheduler and its result is delivered on the main
                // thread, so onNext and onError can touch views directly.
                HttpFactory.INSTANCE.getService(bbsApi.class).postBBSLike(itemData.bbsDetailListItemBean.getId(), "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(DataResult result) {
                                // Code 0 is taken as success. Writing the local record first means
                                // later binds of this comment take the liked branch above.
                                if (result.getCode() == 0) {
                                    mBbsDBUtil.addCommentData(itemData.bbsDetailListItemBean.getId(), itemData.bbsDetailListItemBean.getThread_id());
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.bbs_like_pressing));
                                    tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                    // The new count is read back from the shown text, for example
                                    // "12" becomes "13", and kept in the item for later binds. It
                                    // depends on the text being a plain integer.
                                    itemData.bbsDetailListItemBean.setLikes_ct(String.valueOf((Integer.parseInt(tvLikes.getText().toString())) + 1));
                                    tvLikes.setText(itemData.bbsDetailListItemBean.getLikes_ct());
                                } else {
                                    // Any other code shows the server's message in a toast and
                                    // leaves the view unchanged.
                                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // When the throwable has no message, its toString is shown
                                // instead, so the toast always gets some text.
                                Toast.makeText(context, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }
}
