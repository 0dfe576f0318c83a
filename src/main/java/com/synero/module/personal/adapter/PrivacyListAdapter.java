/*
 * Shows each PrivacyBean as one row of activity_privacy_list_item; BaseQuickAdapter calls convert
 * once for each row it binds.
 */
package com.synero.module.personal.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.synero.module.personal.R;
import com.synero.module.personal.bean.PrivacyBean;

import java.util.List;

public class PrivacyListAdapter extends BaseQuickAdapter<PrivacyBean, BaseViewHolder> {
    public PrivacyListAdapter(Context mContext, List<PrivacyBean> mPrivacyBeans) {
        super(R.layout.activity_privacy_list_item, mPrivacyBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivacyBean item) {
        // Prefixing an empty string turns each getter value into a String, so a null field shows
        // as the text null rather than being passed on as null.
        helper.setText(R.id.tvTitle, "" + item.getTitle());
        helper.setText(R.id.tvContent, "" + item.getContent());
        helper.setText(R.id.tvAim, "" + item.getAim());
        helper.setText(R.id.tvScene, "" + item.getScene());
        helper.setText(R.id.tvSituation, "" + item.getSituation());
    }
}
