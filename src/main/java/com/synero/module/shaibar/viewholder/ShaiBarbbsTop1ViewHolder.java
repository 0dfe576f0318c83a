package com.synero.module.shaibar.viewholder;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.adapter.ShaiBarbbsAskingPagerAdapter;
import com.synero.module.shaibar.bean.ShaiBarHomeTypeBean;

/**
 * The 问吧 banner at the top of the ShaiBar home; a tap opens the banner's route.
 */
public class ShaiBarbbsTop1ViewHolder extends EfficientViewHolder<ShaiBarHomeTypeBean> {

    public ShaiBarbbsTop1ViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ShaiBarHomeTypeBean data) {
        ViewPager vpg = findViewByIdEfficient(R.id.vpg_asking);
        if (data.getWenba() != null && data.getWenba().getItems() != null && !data.getWenba().getItems().isEmpty()) {
            vpg.setVisibility(View.VISIBLE);
            vpg.setAdapter(new ShaiBarbbsAskingPagerAdapter(context, data.getWenba().getItems()));
        } else {
            vpg.setVisibility(View.GONE);
        }
    }
}
