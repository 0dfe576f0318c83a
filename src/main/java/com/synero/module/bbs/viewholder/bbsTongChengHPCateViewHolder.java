/*
 * Shows the bean's categories as a horizontally scrolling list and hides the list when the
 * category list is null or empty. initData puts a horizontal LinearLayoutManager and a new
 * bbsTongChengHPCateAdapter on the view on every bind.
 */
package com.synero.module.bbs.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.bbs.R;
import com.synero.module.bbs.adapter.bbsTongChengHPCateAdapter;
import com.synero.module.bbs.model.bbsTongChengHPBean;

/**
 * bbs 分类属性
 */
public class bbsTongChengHPCateViewHolder extends EfficientViewHolder<bbsTongChengHPBean> {
    public bbsTongChengHPCateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, bbsTongChengHPBean bean) {
        RecyclerView recyclerView = findViewByIdEfficient(R.id.rey_view);
        if (bean.getCategory()!=null && bean.getCategory().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            initData(context,recyclerView,new bbsTongChengHPCateAdapter(context,bean.getCategory()));
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    //初始化数据
    public void initData(Context context,RecyclerView rey_view,RecyclerView.Adapter adapter) {
        // A new horizontal layout manager is set on each bind, replacing the one from the previous
        // item.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rey_view.setLayoutManager(layoutManager);
        rey_view.setAdapter(adapter);
        // The adapter was just created, so this notify only asks for a full redraw of its data.
        adapter.notifyDataSetChanged();
    }
}
