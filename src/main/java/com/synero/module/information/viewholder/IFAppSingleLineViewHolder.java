/*
 * Binds a feed row that shows its app modules in one horizontal scrolling list through
 * IF2HomeAppAdapter, and hides the list when modules is null.
 */
package com.synero.module.information.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.information.R;
import com.synero.module.information.adapter.IF2HomeAppAdapter;
import com.synero.module.information.model.NewsAndCardBean;

/**
 * app单行显示
 */

public class IFAppSingleLineViewHolder extends EfficientViewHolder<NewsAndCardBean> {

    public IFAppSingleLineViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, NewsAndCardBean data) {
        RecyclerView reyview = (RecyclerView) findViewByIdEfficient(R.id.reyview);

        // Only null hides the list; an empty list still shows it, with no items.
        if (data.modules != null) {
            reyview.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are built on every bind, so nothing carries over
            // from the data of a reused holder.
            IF2HomeAppAdapter homeAPPAdapter = new IF2HomeAppAdapter(context, data.modules);
            initData(context, reyview, homeAPPAdapter);
        } else {
            reyview.setVisibility(View.GONE);
        }
    }

    public void initData(Context context, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Asks the list to redraw all items from the adapter that was just set.
        adapter.notifyDataSetChanged();
    }
}
