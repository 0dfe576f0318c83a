/*
 * Binds one row of the user's own thread list: the cover image, the thread text and its creation
 * time, taken from the row's thread bean.
 */
package com.synero.module.shortvideo.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shortvideo.R;
import com.synero.module.shortvideo.bean.SVHomeThreadsBean;
import com.synero.module.shortvideo.bean.SVHomeTypeBean;

public class SVPersonMyThreadsViewHolder extends EfficientViewHolder<SVHomeTypeBean> {
    public SVPersonMyThreadsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SVHomeTypeBean data) {
        TextView tvTitle = findViewByIdEfficient(R.id.tv_title);
        TextView tvLeft = findViewByIdEfficient(R.id.tv_left);
        ImageView iv1 = findViewByIdEfficient(R.id.iv_1);
        SVHomeThreadsBean threadBean = data.getStBean();
        // A row without a thread bean is cleared and returns before binding.
        if (threadBean == null) {
            // Resetting all three views keeps a recycled row from showing the previous item's
            // cover and text.
            iv1.setImageResource(R.drawable.m_default_4b3);
            tvTitle.setText("");
            tvLeft.setText("");
            return;
        }
        // The cover is loaded with the m_default_4b3 drawable as placeholder, the same drawable a
        // missing bean shows.
        ImageUtil.getInstance().displayImage(getContext(), iv1, threadBean.getImage().getCover(), R.drawable.m_default_4b3);
        tvTitle.setText(threadBean.getContent());
        // The left-hand label carries the created_at string unchanged.
        tvLeft.setText(threadBean.getCreated_at());

    }
}
