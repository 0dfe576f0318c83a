/*
 * Fills a home-list thread row from the bean's thread: title, release time, the view count
 * followed by 阅读, and the comment count followed by 回复. A thumbnail is chosen by thread type:
 * video uses the media thumbnail, image posts use the first image's thumbnail, and audio shows no
 * picture.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsImagesBean;
import com.synero.module.bbs.model.bbsTongChengHPBean;
import com.synero.module.library.util.ImageUtil;

/**
 * 首页帖子项
 */
public class bbsTongChengHPThreadViewHolder extends EfficientViewHolder<bbsTongChengHPBean> {
    public bbsTongChengHPThreadViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, bbsTongChengHPBean bean) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_1 = findViewByIdEfficient(R.id.tv_1);
        TextView tv_2 = findViewByIdEfficient(R.id.tv_2);
        TextView tv_3 = findViewByIdEfficient(R.id.tv_3);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        // Audio keeps the thumbnail's space with INVISIBLE, while an image post without images
        // uses GONE so the slot takes no space.
        if ("3".equals(bean.getThreads().getType())) {
            //音频
            iv_1.setVisibility(View.INVISIBLE);
        } else if ("2".equals(bean.getThreads().getType())) {
            iv_1.setVisibility(View.VISIBLE);
            //视频
            ImageUtil.getInstance().displayImage(getContext(), iv_1, bean.getThreads().getMedia_thumb(), R.drawable.m_default_4b3);
        } else if ("1".equals(bean.getThreads().getType())) {
            //图片
            if (bean.getThreads().getImage_data() != null && bean.getThreads().getImage_data().size() > 0) {
                iv_1.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().displayImage(getContext(), iv_1,
                        bean.getThreads().getImage_data().get(0).getImage_thumb(), R.drawable.m_default_4b3);
            } else {
                iv_1.setVisibility(View.GONE);
            }
        }
        tv_title.setText(bean.getThreads().getTitle());
        tv_1.setText(bean.getThreads().getReleased_at());//获取发表时间
        // Each count is joined to its label, so 120 views shows as 120阅读.
        tv_2.setText(bean.getThreads().getViews() + "阅读");
        tv_3.setText(bean.getThreads().getComments_ct() + "回复");
    }
}
