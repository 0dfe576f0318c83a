/*
 * Binds a score-log row the same way as the credit-log holder, plus a month header. The header is
 * shown only when the bean's time bean has a non-empty month; otherwise it is hidden with GONE so
 * it takes no space.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.CreditLogBean;

public class ScoreLogsViewHolder extends EfficientViewHolder<CreditLogBean> {

    public ScoreLogsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final CreditLogBean itemData) {
        TextView month = (TextView) findViewByIdEfficient(R.id.tv_month);
        if (!TextUtils.isEmpty(itemData.getTimeBean().getMonth())){
            month.setVisibility(View.VISIBLE);
            // drop the year prefix (e.g. "2019年") when present
            if (itemData.getTimeBean().getMonth().contains("年")){
                // substring(5) cuts exactly five characters, so the prefix is taken to be a
                // four-digit year plus 年; a month string shorter than five characters throws
                // StringIndexOutOfBoundsException here.
                month.setText(itemData.getTimeBean().getMonth().substring(5));
            }else {
                month.setText(itemData.getTimeBean().getMonth());
            }
        }else {
            month.setVisibility(View.GONE);
        }

        setText(R.id.title_text, itemData.getEvent_note());
        setText(R.id.time_text, itemData.getCreate_at());
        // Uses the same signing as the credit-log holder: -3 gives "-3" and 12 gives "+12"; a
        // non-numeric string throws.
        int score = Integer.parseInt(itemData.getScores());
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
