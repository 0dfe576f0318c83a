/*
 * Binds a ReviewBean to one replay row. The row's label comes from its list position, and its
 * colour comes from the bean's check flag.
 */
package com.synero.module.mastershow.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.bean.ReviewBean;

/**
 * One replay in the replay panel; the one playing is shown in blue.
 */
public class MasterShowReviewViewHolder extends EfficientViewHolder<ReviewBean> {

    public MasterShowReviewViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ReviewBean reviewBean) {
        TextView tvReviewName = findViewByIdEfficient(R.id.tvReviewName);
        // The label is built from the adapter position, not from the bean, so the first row reads
        // 回看1 and the third reads 回看3. Rows renumber when the list changes.
        tvReviewName.setText("回看" + (getAdapterPosition() + 1));
        if (reviewBean.isCheck()) {
            tvReviewName.setTextColor(getResources().getColor(R.color.StandardBlue));
        } else {
            tvReviewName.setTextColor(getResources().getColor(R.color.White));
        }
    }
}
