/*
 * Fills a credit-log row with the event note, the creation time and a signed score string built
 * from the score text.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;

/**
 * Description ：金币消息适配器
 */
public class CreditLogsViewHolder extends EfficientViewHolder<CreditLogBean> {

    public CreditLogsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, CreditLogBean itemData) {
        setText(R.id.title_text, itemData.getEvent_note());
        setText(R.id.time_text, itemData.getCreate_at());
        // A null or non-numeric score string throws NumberFormatException here. The sign is
        // written explicitly: "-15" shows as "-15" via abs, while "0" and "7" show as "+0" and
        // "+7".
        int score = Integer.valueOf(itemData.getScores());
        String scoreStr;
        if (score >= 0){
            scoreStr = "+";
        }else {
            scoreStr = "-";
            score = Math.abs(score);
        }
        scoreStr += score;
        setText(R.id.score_text,scoreStr);
    }
}
