package com.synero.module.information.viewholder;

import android.view.View;

import com.synero.module.information.R;

/**
 * Binds a CardInfoBean into a wide card: the big card's views with the 3:1 default picture.
 */
public class IFCardShowStyle2SWidthViewHolder extends IFCardShowStyle2SBigViewHolder {

    public IFCardShowStyle2SWidthViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int defaultImage() {
        return R.drawable.m_default_3b1;
    }
}
