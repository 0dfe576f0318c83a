package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

/**
 * Header above the topic rows of the ShaiBar home.
 */
public class ShaiBarbbsTop3ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    public ShaiBarbbsTop3ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarHomeTypeBean data) {
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        tv_title.setText("热门话题");
    }
}
