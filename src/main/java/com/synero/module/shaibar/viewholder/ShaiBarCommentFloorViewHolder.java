/*
 * Binds one comment floor to its row. It sets avatar, name, time, content and like count from the
 * item's bean, and fills a nested, non-refreshing list with the floor's replies from its others
 * list. The liked state is read from the local ShaiBarDBUtil store. Tapping the reply area or
 * long-pressing the main area broadcasts the comment id, author and level "1" under two different
 * actions for a receiver to handle. Tapping like posts to ShaiBarApi on an IO thread; on success
 * it records the like locally and updates the icon, colour and count on the main thread.
 */
package com.synero.module.shaibar.viewholder;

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
import com.synero.module.framework.bean.DataResult;
import com.synero.module.library.base.LoadMoreRecycleAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.pulltorefresh.DividerItemDecoration;
import com.synero.module.pulltorefresh.PullToRefreshRecycleView;
import com.synero.module.retrofit2.HttpFactory;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarItem;
import com.synero.module.shaibar.bean.ShaiBarPostsDataBean;
import com.synero.module.shaibar.database.ShaiBarDBUtil;
import com.synero.module.shaibar.http.ShaiBarApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;

/**
 * 评论楼层的回复的回复
 */

public class ShaiBarCommentFloorViewHolder extends EfficientViewHolder<ShaiBarItem> {

    /**
     * Replaced on every bind, so this field always belongs to the floor that was bound last.
     */
    private LoadMoreRecycleAdapter<ShaiBarPostsDataBean> mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private PullToRefreshRecycleView mRefreshListView;
    private int imgWidth = DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20);
    /**
     * Created anew in each updateView with that bind's context; the like callback later writes to
     * this same instance.
     */
    private ShaiBarDBUtil shaiBarDBUtil;

    public ShaiBarCommentFloorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ShaiBarItem itemData) {


        shaiBarDBUtil = new ShaiBarDBUtil(context);
        ImageView avatarImage = findViewByIdEfficient(R.id.personla_pic_head);
        final TextView tvLikes = findViewByIdEfficient(R.id.tvLikes);
        LinearLayout llRely = findViewByIdEfficient(R.id.llRely);
        LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        LinearLayout llLike = findViewByIdEfficient(R.id.llLike);
        final ImageView ivLike = findViewByIdEfficient(R.id.ivLike);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView text = findViewByIdEfficient(R.id.text_title_b);
        ImageUtil.getInstance().displayCircleImage(context, avatarImage, itemData.shaiBarDetailListItemBean.getAvatar(), R.drawable.m_default_avatar);
        tvName.setText(itemData.shaiBarDetailListItemBean.getNickname());
        tvTime.setText(itemData.shaiBarDetailListItemBean.getReleased_at());
        text.setText(itemData.shaiBarDetailListItemBean.getContent());
        tvLikes.setText(itemData.shaiBarDetailListItemBean.getLike_ct());

        mRefreshListView = findViewByIdEfficient(R.id
                .replyListRecycleView);
        // Pull-to-refresh is turned off and its listener cleared below, so the nested list only
        // shows the replies handed to the adapter.
        mRecyclerView = mRefreshListView.getRefreshableView();
        mRefreshListView.setPullToRefreshEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The guard keeps a recycled holder from adding one more divider to the same RecyclerView
        // each time it is bound again.
        if (mRecyclerView.getItemDecorationCount() == 0)
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                1, 1, ContextCompat.getColor
                (getContext(), com.synero.module.framework.R.color.DividerLineGray)));
        // A fresh adapter for each bind replaces the previous one, so a recycled row never keeps
        // another floor's replies; rows use ShaiBarMultiFloorViewHolder.
        mAdapter = new LoadMoreRecycleAdapter<>(R.layout.shaibar_list_multi_floor_item, ShaiBarMultiFloorViewHolder
                .class, itemData.shaiBarDetailListItemBean.getOthers());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshListView.setOnRefreshListener(null);
        // Keeps the nested list from taking focus in touch mode.
        mRecyclerView.setFocusableInTouchMode(false);

        // Liked state comes only from the local store keyed by this comment's id. A stored id gets
        // the pressed icon and like colour; any other id gets the plain icon and grey.
        if (shaiBarDBUtil.findByComent_id(itemData.shaiBarDetailListItemBean.getId())) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
            tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like));
            tvLikes.setTextColor(getResources().getColor(R.color.CommonGray));
        }

        llRely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // A receiver for "com.synero.reply" opens the reply; level "1" marks a reply to
                // this floor.
                intent.putExtra("post_id", itemData.shaiBarDetailListItemBean.getId());
                intent.putExtra("author", itemData.shaiBarDetailListItemBean.getAuthor());
                intent.putExtra("level", "1");
                intent.setAction("com.synero.reply");
                context.sendBroadcast(intent);
            }
        });

        // Sends the same extras as the reply tap but under the popup action; returning false tells
        // Android the long press was not consumed.
        llMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("post_id", itemData.shaiBarDetailListItemBean.getId());
                intent.putExtra("author", itemData.shaiBarDetailListItemBean.getAuthor());
                intent.putExtra("level", "1");
                intent.setAction("com.synero.showPopwindow");
                context.sendBroadcast(intent);
                return false;
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form body is empty; the comment id goes to the API only as the call's own
                // argument.
                FormBody.Builder parameBuilder = new FormBody.Builder();
                // The request runs on an IO thread and results come back on the main thread, which
                // the view changes in onNext need. Each tap sends its own request.
                HttpFactory.INSTANCE.getService(ShaiBarApi.class)
                        .postCommentLike(itemData.shaiBarDetailListItemBean.getId(), parameBuilder.build())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<DataResult>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(DataResult dataResult) {
                                // Only code 0 counts as success; any other code shows the server's
                                // message and leaves the icon, count and store as they were.
                                if (dataResult.getCode() == 0) {
                                    // Storing the comment id, an empty string, the thread id and
                                    // the content makes the local liked check show this comment as
                                    // liked on later binds.
                                    shaiBarDBUtil.addData(itemData.shaiBarDetailListItemBean.getId(), "",
                                            itemData.shaiBarDetailListItemBean.getThread_id(), itemData
                                                    .shaiBarDetailListItemBean.getContent());
                                    // The captured views are the ones found when the click
                                    // listener was set, so they still point at this row's icon and
                                    // count.
                                    ivLike.setImageDrawable(getResources().getDrawable(R.drawable.shaibar_like_pressing));
                                    tvLikes.setTextColor(getResources().getColor(R.color.colorLike));
                                    // The shown count is the bound like_ct plus one, e.g. "12"
                                    // becomes "13", and is kept in the bean for later binds.
                                    int i = Integer.parseInt(itemData.shaiBarDetailListItemBean.getLike_ct());
                                    String text = String.valueOf(i + 1);
                                    itemData.shaiBarDetailListItemBean.setLike_ct(text);
                                    tvLikes.setText(text);
                                } else {
                                    Toast.makeText(context, dataResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            // Network errors show a toast and leave the icon and count unchanged.
                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(context, "点赞失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });


            }
        });

    }


}
