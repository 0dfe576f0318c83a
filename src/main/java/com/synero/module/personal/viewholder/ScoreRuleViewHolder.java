/*
 * Switches between two sub-layouts of the same row and sets both visibilities on every bind, so a
 * recycled row never shows both at once.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.ScoreHomeBean;

/**
 * 积分规则的一行：带 item 的是规则行（名称 + 可得积分），否则是任务标题行（名称 + 说明）
 */
public class ScoreRuleViewHolder extends EfficientViewHolder<ScoreHomeBean.TaskInfoBean> {

    public ScoreRuleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ScoreHomeBean.TaskInfoBean itemData) {
        View llTitle = findViewByIdEfficient(R.id.ll_rule_title);
        View llItem = findViewByIdEfficient(R.id.ll_rule_item);
        // getItems() is read with no null check, so each task must carry a list, possibly empty.
        // When there are several items, only the first item's name is shown.
        if (itemData.getItems().size() > 0) {
            llTitle.setVisibility(View.GONE);
            llItem.setVisibility(View.VISIBLE);
            setText(R.id.tv_item_name, itemData.getItems().get(0).getName());
            // A null score or description is written as empty text rather than passed on.
            setText(R.id.tv_item_score, itemData.getShow_scores() == null ? "" : itemData.getShow_scores());
        } else {
            llTitle.setVisibility(View.VISIBLE);
            llItem.setVisibility(View.GONE);
            setText(R.id.tv_rule_name, itemData.getName());
            setText(R.id.tv_rule_desc, itemData.getDesc() == null ? "" : itemData.getDesc());
        }
    }
}
