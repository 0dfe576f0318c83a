/*
 * Shows one category search result: the searchBean title, plus its icon loaded through ImageUtil
 * with m_default_circle as the placeholder.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.NewsAndCardBean;
import com.synero.module.library.util.ImageUtil;

/**
 * 搜索结果：栏目
 */
public class IFSearchCategoryViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFSearchCategoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean itemData) {
        ImageView iv_icon = (ImageView) findViewByIdEfficient(R.id.iv_icon);
        TextView tv_title = (TextView) findViewByIdEfficient(R.id.tv_title);

        tv_title.setText(itemData.searchBean.title);
        // Uses the context passed to updateView; the app result holder binds the same two fields
        // in the same way.
        ImageUtil.getInstance().displayImage(context, iv_icon, itemData.searchBean.icon, R.drawable.m_default_circle);
    }
}
