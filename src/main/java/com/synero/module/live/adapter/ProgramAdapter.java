/*
 * Binds each DianBoVideoBean to a grid cell with its name and image, and makes the whole cell open
 * that programme's detail route through the dispatcher.
 */
package com.synero.module.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.live.R;
import com.synero.module.live.bean.DianBoVideoBean;

import java.util.ArrayList;

/**
 * 精品点播节目网格，点击打开点播详情
 */
public class ProgramAdapter extends SuperAdapter<DianBoVideoBean> {

    public ProgramAdapter(Context context, ArrayList<DianBoVideoBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void setData(int position, View convertView, final DianBoVideoBean itemData) {
        ImageView ivProgram = getViewFromHolder(convertView, R.id.ivProgram);
        TextView tvProgramName = getViewFromHolder(convertView, R.id.tvProgramName);
        setText(tvProgramName, itemData.getName());
        ImageUtil.getInstance().displayImage(getContext(), ivProgram, itemData.getImage_url(), R.drawable.m_default_16b7);
        // A new listener is set at every bind, so a recycled cell always opens the item it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch("native://TV?act=detail&id=" + itemData.getId() + "&tpe=2", getContext());
            }
        });
    }
}
