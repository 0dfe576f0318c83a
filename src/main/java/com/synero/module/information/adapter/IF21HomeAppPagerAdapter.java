/*
 * Pages the home-screen apps: each page is a five-column GridView showing the app list of one
 * AppInfoPageBean. With infinite loop off there is one page per bean. With it on, the count is
 * Integer.MAX_VALUE and positions wrap into mList by modulo. A view passed back as convertView is
 * reused as the grid.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.synero.module.information.model.AppInfoPageBean;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.util.List;

/**
 * 首页应用分页，每页 5 列的图标网格
 */
public class IF21HomeAppPagerAdapter extends RecyclingPagerAdapter {

    private Context mContext;
    private List<AppInfoPageBean> mList;
    private boolean isInfiniteLoop;

    public IF21HomeAppPagerAdapter(Context context, List<AppInfoPageBean> list) {
        this.mContext = context;
        this.mList = list;
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : mList.size();
    }

    private int getPosition(int position) {
        // With 3 pages and looping on, position 7 maps to page 7 % 3 = 1.
        return isInfiniteLoop ? position % mList.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        GridView gridView;
        if (convertView == null) {
            gridView = new GridView(mContext);
            gridView.setNumColumns(5);
            gridView.setVerticalScrollBarEnabled(false);
        } else {
            gridView = (GridView) convertView;
        }
        // A fresh IF21HomeAppAdapter is set on each bind so a reused grid shows the apps of the
        // current page.
        gridView.setAdapter(new IF21HomeAppAdapter(mContext, mList.get(getPosition(position)).list));
        return gridView;
    }

    /**
     * Returns this so the call can be chained after the constructor, as in new
     * IF21HomeAppPagerAdapter(context, list).setInfiniteLoop(true).
     */
    public IF21HomeAppPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
