/*
 * Fills the service icon grid: each cell shows an AppItemBean's name and icon, and a tap hands the
 * item's url to Dispatcher.dispatch with the adapter's context.
 */
package com.synero.module.citycenter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.citycenter.R;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.information.model.AppItemBean;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;

import java.util.List;

/**
 * 服务图标网格，点击打开服务地址
 */
public class CityServiceGridAdapter extends SuperAdapter<AppItemBean> {

    public CityServiceGridAdapter(Context context, List<AppItemBean> list) {
        super(context, list, R.layout.cc_service_item);
    }

    @Override
    protected void setData(int position, View v, final AppItemBean item) {
        ImageView iv_icon = getViewFromHolder(v, R.id.iv_icon);
        TextView tv_name = getViewFromHolder(v, R.id.tv_name);
        setText(tv_name, item.name);
        // The icon url and m_default_circle are passed to ImageUtil with the adapter's context.
        ImageUtil.getInstance().displayImage(getContext(), iv_icon, item.icon_url, R.drawable.m_default_circle);
        // The listener is set again on every bind, so a reused cell always taps through to the
        // item it shows now; item is final so the anonymous listener can capture it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Util.isFastDoubleClick()) {
                    Dispatcher.dispatch(item.url, getContext());
                }
            }
        });
    }
}
