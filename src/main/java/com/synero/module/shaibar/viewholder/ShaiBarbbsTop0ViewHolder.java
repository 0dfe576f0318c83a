/*
 * Shows one discussion topic as a header row. It draws a square cover, the title, a participant
 * count, and the topic's HTML page in a web view. The bind stops early when the row has no topic,
 * or when the title shown already matches the incoming one.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.web.X5WebView;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;
import com.synero.module.shaibar.bean.ShaiBarHuatiListBean;

/**
 * 晒圈 话题
 */
public class ShaiBarbbsTop0ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {
    public ShaiBarbbsTop0ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarHomeTypeBean data) {
        ShaiBarHuatiListBean.TopicBean mDetailBean = data.getTopicBean();
        if (mDetailBean == null) {
            return;
        }
        TextView tvTags = findViewByIdEfficient(R.id.tvTags);
        TextView tvNum = findViewByIdEfficient(R.id.tvNum);
        ImageView ivTopic = findViewByIdEfficient(R.id.ivTopic);
        X5WebView webDetail = findViewByIdEfficient(R.id.webDetail);

        // The title already in tvTags works as a marker of what is bound. Rebinding the same topic
        // skips resizing, image loading and reloading the web page. Any other title rebinds
        // everything.
        if (mDetailBean.getTitle().equals(tvTags.getText().toString())) {
            return;
        }
        // The cover is square, a fifth of the screen width after a 20dp margin is taken off. For
        // example, a 1080px screen where 20dp is 60px gives (1080-60)/5 = 204px on each side.
        int width = (DensityUtil.getWidth(getContext()) - DensityUtil.dip2px(getContext(), 20)) / 5;
        ivTopic.getLayoutParams().width = width;
        ivTopic.getLayoutParams().height = width;
        tvTags.setText(mDetailBean.getTitle());
        // A join count of 35 shows as 参与讨论35人.
        tvNum.setText("参与讨论" + mDetailBean.getJoin_people() + "人");
        ImageUtil.getInstance().displayImage(getContext(), ivTopic, mDetailBean.getCover(), R.drawable.m_default_4b3);
        webDetail.loadUrl(mDetailBean.getHtml_url());

    }
}
