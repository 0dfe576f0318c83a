/*
 * Binds one followed-source row: a circular logo, title, description and a status icon chosen by
 * is_subscribe. Tapping the status icon only broadcasts a Delete or Add action with the row's
 * adapter position and the item id; the holder itself changes neither the bean nor the icon, so
 * any update depends on whatever receives the broadcast.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.model.IFSubscriptionBean;
import com.synero.module.library.util.ImageUtil;

/**
 * 我的关注
 *
 */
public class IFSubscriptionActivityViewHolder extends EfficientViewHolder<IFSubscriptionBean> {
    public IFSubscriptionActivityViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final IFSubscriptionBean itemData) {
        ImageView iv_icon_logo = (ImageView) findViewByIdEfficient(R.id.iv_icon_logo);
        TextView tv_name = (TextView) findViewByIdEfficient(R.id.tv_name);
        TextView tv_desc = (TextView) findViewByIdEfficient(R.id.tv_desc);
        ImageView iv_status = (ImageView) findViewByIdEfficient(R.id.iv_status);

        // Only 1 counts as subscribed; 0 or any other value shows if_icon_dy_1.
        if (itemData.getIs_subscribe() == 1) {
            iv_status.setImageResource(R.drawable.if_icon_dy_2);
        } else {
            iv_status.setImageResource(R.drawable.if_icon_dy_1);
        }

        ImageUtil.getInstance().displayCircleImage(context, iv_icon_logo, itemData.getIcon(), R.drawable.m_default_circle);
        ImageUtil.getInstance().setGrayImageView(iv_icon_logo);

        tv_name.setText(itemData.getTitle());
        tv_desc.setText(itemData.getDesc());

        // A new listener replaces the old one on each bind, so the captured itemData is always the
        // item currently shown.
        iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_subscribe is read at tap time, so the action follows the bean's current state
                // rather than the state when it was bound.
                if (itemData.getIs_subscribe() == 1) {
                    Intent intent = new Intent();
                    intent.setAction("Action_SubscriptionActivity_Delete");
                    // getAdapterPosition is read when tapped and is -1 (RecyclerView.NO_POSITION)
                    // if the row is no longer bound to an adapter position.
                    intent.putExtra("data_position", getAdapterPosition());
                    intent.putExtra("data_id", itemData.getId());
                    context.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("Action_SubscriptionActivity_Add");
                    intent.putExtra("data_position", getAdapterPosition());
                    intent.putExtra("data_id", itemData.getId());
                    context.sendBroadcast(intent);
                }
            }
        });
    }
}
