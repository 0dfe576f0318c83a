/*
 * Binds a circle block: a section title plus up to two side-by-side entries. The whole block
 * collapses when there is no circle data. With circle data, the number of items picks the layout:
 * none leaves both slots invisible, one fills only the left slot, and two or more fill both slots
 * from the first two items. Tapping a slot's image dispatches a native route carrying that item's
 * id.
 */
package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

/**
 * 晒圈  左右图
 */
public class ShaiBarbbsTop2ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    public ShaiBarbbsTop2ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarHomeTypeBean data) {
        // A null circle is a normal case here, not an error.
        final ShaiBarHomeTypeBean.QuanziBean quanzi = data.getQuanzi();
        LinearLayout ll_main = findViewByIdEfficient(R.id.ll_top2_main);
        if (quanzi == null) {
            // GONE takes the whole block out of the layout, so the row uses no height.
            ll_main.setVisibility(View.GONE);
            return;
        }
        // The holder is recycled, so a bind that has data must undo the GONE that an earlier empty
        // bind may have left.
        ll_main.setVisibility(View.VISIBLE);
        TextView tv_title = findViewByIdEfficient(R.id.tv_title);
        TextView tv_title_1 = findViewByIdEfficient(R.id.tv_title_1);
        TextView tv_title_2 = findViewByIdEfficient(R.id.tv_title_2);
        TextView tv_content_1 = findViewByIdEfficient(R.id.tv_content_1);
        TextView tv_content_2 = findViewByIdEfficient(R.id.tv_content_2);
        ImageView iv_1 = findViewByIdEfficient(R.id.iv_1);
        ImageView iv_2 = findViewByIdEfficient(R.id.iv_2);
        RelativeLayout rl_1 = findViewByIdEfficient(R.id.rl_1);
        RelativeLayout rl_2 = findViewByIdEfficient(R.id.rl_2);
        tv_title.setText(quanzi.getTitle());
        if (quanzi.getItems() == null || quanzi.getItems().isEmpty()) {
            // INVISIBLE, unlike GONE, keeps both slots' space, so the block keeps its height with
            // just a title.
            rl_1.setVisibility(View.INVISIBLE);
            rl_2.setVisibility(View.INVISIBLE);
        } else {
            // Items after the second are never shown.
            if (quanzi.getItems().size() >= 2) {//两个
                rl_1.setVisibility(View.VISIBLE);
                rl_2.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().displayImage(context, iv_1, quanzi.getItems().get(0).getImage(), R.drawable.m_default_4b3);
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dispatcher.dispatch("native://42200/?act=index&id=" + quanzi.getItems().get(0).getId(), context);

                    }
                });
                tv_title_1.setText(quanzi.getItems().get(0).getName());
                tv_content_1.setText(quanzi.getItems().get(0).getDescription());
                ImageUtil.getInstance().displayImage(context, iv_2, quanzi.getItems().get(1).getImage(), R.drawable.m_default_4b3);
                iv_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dispatcher.dispatch("native://42200/?act=index&id=" + quanzi.getItems().get(1).getId(), context);

                    }
                });
                tv_title_2.setText(quanzi.getItems().get(1).getName());
                tv_content_2.setText(quanzi.getItems().get(1).getDescription());
            } else if (quanzi.getItems().size() == 1) {
                rl_1.setVisibility(View.VISIBLE);
                // Only the left slot is filled. The right slot keeps its space but is not shown.
                rl_2.setVisibility(View.INVISIBLE);
                ImageUtil.getInstance().displayImage(context, iv_1, quanzi.getItems().get(0).getImage(), R.drawable.m_default_4b3);
                iv_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dispatcher.dispatch("native://42200/?act=index&id=" + quanzi.getItems().get(0).getId(), context);

                    }
                });
                tv_title_1.setText(quanzi.getItems().get(0).getName());
                tv_content_1.setText(quanzi.getItems().get(0).getDescription());
            }
        }

    }
}
