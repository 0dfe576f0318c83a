/*
 * Binds one address row by copying the bean's name, mobile and address into the three text views,
 * overwriting whatever a recycled row showed before.
 */
package com.synero.module.personal.viewholder;

import android.content.Context;
import android.view.View;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.AddressBean;

public class AddressViewHolder extends EfficientViewHolder<AddressBean> {

    public AddressViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, AddressBean itemData) {
        setText(R.id.tv_name, itemData.getName());
        setText(R.id.tv_mobile, itemData.getMobile());
        setText(R.id.tv_address, itemData.getAddress());
    }
}
