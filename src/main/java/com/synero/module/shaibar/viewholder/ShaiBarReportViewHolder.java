package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ShaiBarReportBean;

/**
 * One report reason with its check mark.
 */
public class ShaiBarReportViewHolder extends EfficientViewHolder<ShaiBarReportBean> {

    public ShaiBarReportViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarReportBean bean) {
        CheckBox checkBox = findViewByIdEfficient(R.id.bind_checkbox);
        TextView tvName = findViewByIdEfficient(R.id.tvReportReason);
        tvName.setText(bean.getName());
        checkBox.setSelected(bean.isSelect());
    }
}
