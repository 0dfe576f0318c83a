/*
 * Binds a favourited article row with its title, time and thumbnail. Its checkbox shows or hides
 * according to ArticleCollectFragment's static edit flag as read at bind time, and each tick is
 * stored back on the bean.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CollectArticleBean;
import com.synero.module.personal.fragment.ArticleCollectFragment;

/**
 * 收藏的文章；编辑模式下显示勾选框
 */
public class CollectArticleViewHolder extends EfficientViewHolder<CollectArticleBean> {

    public CollectArticleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final CollectArticleBean itemData) {
        CheckBox cbCheck = (CheckBox) findViewByIdEfficient(R.id.cb_check);
        cbCheck.setVisibility(ArticleCollectFragment.isEdit ? View.VISIBLE : View.GONE);
        // The listener is detached before setChecked because a recycled row still carries the
        // listener of its previous item. setChecked would fire that listener and write this state
        // onto the other bean.
        cbCheck.setOnCheckedChangeListener(null);
        cbCheck.setChecked(itemData.isCheck());
        cbCheck.setOnCheckedChangeListener((buttonView, isChecked) -> itemData.setCheck(isChecked));
        setText(R.id.tv_title, itemData.getTitle());
        setText(R.id.tv_time, itemData.getCreated_at());
        ImageView ivThumb = (ImageView) findViewByIdEfficient(R.id.iv_thumb);
        ImageUtil.getInstance().displayImage(getContext(), ivThumb, itemData.getThumb(), R.drawable.m_default_4b3);
    }
}
