package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

/**
 * Sort bar of the ShaiBar home: "回复" (order reply) and "最新" (order new). Tapping the tab that is
 * not selected sends change_bbs_tab; the home list toggles its order and reloads.
 */
public class ShaiBarbbsTop4ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    public ShaiBarbbsTop4ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, ShaiBarHomeTypeBean bean) {
        final ImageView iv_tab_0 = findViewByIdEfficient(R.id.iv_tab_0);
        final TextView tv_tab_0 = findViewByIdEfficient(R.id.tv_tab_0);
        final ImageView iv_tab_1 = findViewByIdEfficient(R.id.iv_tab_1);
        final TextView tv_tab_1 = findViewByIdEfficient(R.id.tv_tab_1);

        selectTab("new".equals(bean.getOrder()) ? 1 : 0, iv_tab_0, tv_tab_0, iv_tab_1, tv_tab_1);

        tv_tab_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_tab_0.getVisibility() == View.GONE) {
                    selectTab(0, iv_tab_0, tv_tab_0, iv_tab_1, tv_tab_1);
                    context.sendBroadcast(new Intent("change_bbs_tab"));
                }
            }
        });
        tv_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_tab_1.getVisibility() == View.GONE) {
                    selectTab(1, iv_tab_0, tv_tab_0, iv_tab_1, tv_tab_1);
                    context.sendBroadcast(new Intent("change_bbs_tab"));
                }
            }
        });
    }

    private void selectTab(int index, ImageView iv_tab_0, TextView tv_tab_0, ImageView iv_tab_1, TextView tv_tab_1) {
        iv_tab_0.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        iv_tab_1.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        tv_tab_0.setTextColor(Color.parseColor(index == 0 ? "#000000" : "#999999"));
        tv_tab_1.setTextColor(Color.parseColor(index == 1 ? "#000000" : "#999999"));
    }
}
