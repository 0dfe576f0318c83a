/*
 * Draws a three-tab switcher in a list row and keeps one tab marked as selected. The selected tab
 * shows its indicator image and black text, and the other two hide their indicators and use gray
 * text. updateView sets the marking from the item's order. Each tab's click listener changes the
 * marking directly on the views, then sends a "change_bbs_tab" broadcast carrying the new order as
 * a string. A tab's selected state is read back from its indicator's visibility, so the views
 * themselves hold the current state between binding and clicks.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsHomeTypeBean;

public class bbsTopTabViewHolder extends EfficientViewHolder<bbsHomeTypeBean> {
    public bbsTopTabViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, bbsHomeTypeBean bean) {
        final ImageView iv_tab_0 = (ImageView) findViewByIdEfficient(R.id.iv_tab_0);
        final TextView tv_tab_0 = (TextView) findViewByIdEfficient(R.id.tv_tab_0);
        final ImageView iv_tab_1 = (ImageView) findViewByIdEfficient(R.id.iv_tab_1);
        final TextView tv_tab_1 = (TextView) findViewByIdEfficient(R.id.tv_tab_1);
        final ImageView iv_tab_2 = (ImageView) findViewByIdEfficient(R.id.iv_tab_2);
        final TextView tv_tab_2 = (TextView) findViewByIdEfficient(R.id.tv_tab_2);

        // getOrder must be non-null because equals is called on it. "0", "1" and "2" select that
        // tab, "3" clears all three, and any other value leaves the views as an earlier binding
        // set them.
        if (bean.getOrder().equals("0")) {
            iv_tab_0.setVisibility(View.VISIBLE);
            iv_tab_1.setVisibility(View.GONE);
            iv_tab_2.setVisibility(View.GONE);
            tv_tab_0.setTextColor(Color.parseColor("#000000"));
            tv_tab_1.setTextColor(Color.parseColor("#999999"));
            tv_tab_2.setTextColor(Color.parseColor("#999999"));
        } else if (bean.getOrder().equals("1")) {
            iv_tab_0.setVisibility(View.GONE);
            iv_tab_1.setVisibility(View.VISIBLE);
            iv_tab_2.setVisibility(View.GONE);
            tv_tab_0.setTextColor(Color.parseColor("#999999"));
            tv_tab_1.setTextColor(Color.parseColor("#000000"));
            tv_tab_2.setTextColor(Color.parseColor("#999999"));
        } else if (bean.getOrder().equals("2")) {
            iv_tab_0.setVisibility(View.GONE);
            iv_tab_1.setVisibility(View.GONE);
            iv_tab_2.setVisibility(View.VISIBLE);
            tv_tab_0.setTextColor(Color.parseColor("#999999"));
            tv_tab_1.setTextColor(Color.parseColor("#999999"));
            tv_tab_2.setTextColor(Color.parseColor("#000000"));
        } else if (bean.getOrder().equals("3")) {
            iv_tab_0.setVisibility(View.GONE);
            iv_tab_1.setVisibility(View.GONE);
            iv_tab_2.setVisibility(View.GONE);
            tv_tab_0.setTextColor(Color.parseColor("#999999"));
            tv_tab_1.setTextColor(Color.parseColor("#999999"));
            tv_tab_2.setTextColor(Color.parseColor("#999999"));
        }

        // Listeners are set again on every bind and capture the views as final locals. A click on
        // a tab that is already selected does nothing, so no broadcast is repeated. For example,
        // tapping tab 1 while order is "1" sends nothing, while tapping tab 0 marks it and sends
        // order "0".
        tv_tab_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_tab_0.getVisibility() == View.GONE) {
                    iv_tab_0.setVisibility(View.VISIBLE);
                    iv_tab_1.setVisibility(View.GONE);
                    iv_tab_2.setVisibility(View.GONE);
                    tv_tab_0.setTextColor(Color.parseColor("#000000"));
                    tv_tab_1.setTextColor(Color.parseColor("#999999"));
                    tv_tab_2.setTextColor(Color.parseColor("#999999"));
                    Intent intent = new Intent();
                    intent.setAction("change_bbs_tab");
                    intent.putExtra("order", "0");
                    // The intent names only an action, so it reaches receivers registered for that
                    // action string, with the tab index as text in the "order" extra.
                    context.sendBroadcast(intent);
                }
            }
        });
        // Mirrors the tab 0 listener for tab 1, sending order "1".
        tv_tab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_tab_1.getVisibility() == View.GONE) {
                    iv_tab_0.setVisibility(View.GONE);
                    iv_tab_1.setVisibility(View.VISIBLE);
                    iv_tab_2.setVisibility(View.GONE);
                    tv_tab_0.setTextColor(Color.parseColor("#999999"));
                    tv_tab_1.setTextColor(Color.parseColor("#000000"));
                    tv_tab_2.setTextColor(Color.parseColor("#999999"));
                    Intent intent = new Intent();
                    intent.setAction("change_bbs_tab");
                    intent.putExtra("order", "1");
                    context.sendBroadcast(intent);
                }
            }
        });
        // Mirrors the tab 0 listener for tab 2, sending order "2".
        tv_tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_tab_2.getVisibility() == View.GONE) {
                    iv_tab_0.setVisibility(View.GONE);
                    iv_tab_1.setVisibility(View.GONE);
                    iv_tab_2.setVisibility(View.VISIBLE);
                    tv_tab_0.setTextColor(Color.parseColor("#999999"));
                    tv_tab_1.setTextColor(Color.parseColor("#999999"));
                    tv_tab_2.setTextColor(Color.parseColor("#000000"));
                    Intent intent = new Intent();
                    intent.setAction("change_bbs_tab");
                    intent.putExtra("order", "2");
                    context.sendBroadcast(intent);
                }
            }
        });
    }

}
