/*
 * Binds a ReportItemBean to a list row each time the adapter updates that row. The reason name
 * goes into the text view, and the check mark follows the bean's select flag.
 */
package com.synero.module.report.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.R;
import com.synero.module.report.bean.ReportItemBean;

/**
 * A report reason row: its name and a mark when it is the chosen one.
 */
public class ReportReasonViewHolder extends EfficientViewHolder<ReportItemBean> {

    public ReportReasonViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ReportItemBean reportItemBean) {
        setText(R.id.tv_report_reason, reportItemBean.getName());
        ImageView ivSelect = findViewByIdEfficient(R.id.iv_report_select);
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
        // the selection changes.
        ivSelect.setVisibility(reportItemBean.isSelect() ? View.VISIBLE : View.INVISIBLE);
    }
}
