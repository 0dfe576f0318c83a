/*
 * Shows one report reason, with its name in the text view and its isSelect flag as the check box's
 * selected state.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsReportBean;

/**
 * 举报项item
 */
public class bbsReportViewHolder extends EfficientViewHolder<bbsReportBean> {
    public bbsReportViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, bbsReportBean bean) {
        CheckBox checkBox = findViewByIdEfficient(R.id.bind_checkbox);
        TextView tvName = findViewByIdEfficient(R.id.tvReportReason);
        tvName.setText(bean.getName());

        // The selected state is reset and then set from isSelect, so a recycled row never keeps
        // the previous reason's mark.
        checkBox.setSelected(false);
        if (bean.isSelect()) {
            checkBox.setSelected(true);
        } else if (!bean.isSelect()) {
            checkBox.setSelected(false);
        }


    }
}
