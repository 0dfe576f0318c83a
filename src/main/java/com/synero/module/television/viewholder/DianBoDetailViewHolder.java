/*
 * Binds the detail block for on-demand content: title, release time and description from
 * tvDetailBean, a collapse toggle for the description, and a grid of at most six related videos
 * from releateVideo. The collapse state lives in a field on the holder and is changed only by the
 * toggle's click listener. The grid and its section header are shown or hidden together, depending
 * on the related list.
 */
package com.synero.module.television.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.widget.MyGridView;
import com.synero.module.television.R;
import com.synero.module.television.adapter.DianBoReleatedAdapter;
import com.synero.module.television.bean.DianBoItem;

/**
 * 点播之相关视听及评论列表
 *
 */
public class DianBoDetailViewHolder extends EfficientViewHolder<DianBoItem> {

    public DianBoDetailViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Is true while the description is hidden. It is a field on the holder, not on the item, so it
     * carries over when the holder is bound to another item.
     */
    private boolean isShrink = false;

    @Override
    protected void updateView(Context context, final DianBoItem item) {
        final LinearLayout llRelevant = (LinearLayout) findViewByIdEfficient(R.id.llRelevant);
        TextView tvTitle = (TextView) findViewByIdEfficient(R.id.tvTitle);
        TextView tvCateName = (TextView) findViewByIdEfficient(R.id.tvCateName);

        TextView tvTime = (TextView) findViewByIdEfficient(R.id.tvTime);
        final TextView tvContent = (TextView) findViewByIdEfficient(R.id.tvContent);

        final ImageView ivShrink = (ImageView) findViewByIdEfficient(R.id.ivShrink);
        ivShrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The icon is chosen from the state before the flip: with isShrink false the first
               // click shows dianbo_shrink_normal, sets isShrink to true and hides the
               // description; a second click reverses all three.
               if (!isShrink){
                   ivShrink.setImageDrawable(getResources().getDrawable(R.drawable.dianbo_shrink_normal));
               }else {
                   ivShrink.setImageDrawable(getResources().getDrawable(R.drawable.dianbo_shrink_unusual));
               }
                isShrink = !isShrink;

                tvContent.setVisibility(isShrink ? View.GONE : View.VISIBLE);
            }
        });

        // With no tvDetailBean, the three text views are not written on this bind.
        if (item.tvDetailBean != null) {
            tvTitle.setText(item.tvDetailBean.getTitle());

            tvTime.setText(item.tvDetailBean.getReleased_at());
            tvContent.setText(item.tvDetailBean.getDescription());
        }

        //相关视听
        MyGridView mGridView = (MyGridView) findViewByIdEfficient(R.id.ivGridView);
        // A null list and an empty list both hide the header and the grid, and no adapter is set
        // in either case.
        if (item.releateVideo == null) {
            llRelevant.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
        } else {
            // Lists longer than six are cut with subList(0, 6), a view of the first six entries: 9
            // related videos show 6. Lists of one to six entries are passed whole.
            if (item.releateVideo.size() > 6) {
                mGridView.setAdapter(new DianBoReleatedAdapter(context, item.releateVideo.subList(0, 6),
                        R.layout.dianbo_program_item));
                llRelevant.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);
            } else if (item.releateVideo.size() == 0) {
                llRelevant.setVisibility(View.GONE);
                mGridView.setVisibility(View.GONE);
            } else {
                mGridView.setAdapter(new DianBoReleatedAdapter(context, item.releateVideo,
                        R.layout.dianbo_program_item));
                llRelevant.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);
            }
        }
    }

}
