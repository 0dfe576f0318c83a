/*
 * Binds one comment row from the commentsBean inside a DianBoItem: nickname, time string and
 * content go into text views, and the avatar is loaded as a circle with a fallback drawable. The
 * report area gets a click listener on every bind, and its only action is a short toast shown on
 * the bound context.
 */
package com.synero.module.television.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.television.R;
import com.synero.module.television.bean.DianBoItem;

/**
 * 评论列表viewholder
 *
 */
public class DianBoCommentsViewHolder extends EfficientViewHolder<DianBoItem> {

    public DianBoCommentsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final DianBoItem item) {
        ImageView headImage = (ImageView) findViewByIdEfficient(R.id.ivPersonHead);
        TextView titleName = (TextView) findViewByIdEfficient(R.id.tvName);
        TextView titleTime = (TextView) findViewByIdEfficient(R.id.tvTime);
        LinearLayout llReport = (LinearLayout) findViewByIdEfficient(R.id.llReport);

        // A new listener replaces the previous one each time the row is rebound, so a recycled row
        // never keeps two.
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"举报成功!",Toast.LENGTH_SHORT).show();
            }
        });

        LinearLayout llRely = (LinearLayout) findViewByIdEfficient(R.id.llRely);

        TextView contents = (TextView) findViewByIdEfficient(R.id.tvContent);

        titleName.setText(item.commentsBean.getNick_name());
        titleTime.setText(item.commentsBean.getTime_str());
        contents.setText(item.commentsBean.getContent());
        // R.drawable.dianbo_signup is passed as the placeholder for when the avatar address gives
        // no image.
        ImageUtil.getInstance().displayCircleImage(context, headImage,
                item.commentsBean.getAvatar(), R.drawable.dianbo_signup);
    }
}
