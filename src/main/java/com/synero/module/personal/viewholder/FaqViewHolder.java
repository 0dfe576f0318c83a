/*
 * Binds one FAQ entry, as listed by SettingQuestionActivity's adapter, by writing the question and
 * the answer into their two text views.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.FaqBean;

/**
 * 一条常见问题：问题与回答
 */
public class FaqViewHolder extends EfficientViewHolder<FaqBean> {

    public FaqViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, FaqBean itemData) {
        setText(R.id.tv_question, itemData.getQuestion());
        setText(R.id.tv_answer, itemData.getAnswer());
    }
}
