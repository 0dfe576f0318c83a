/*
 * Pager adapter for an ad carousel. For each page it shows the ad's first image and wires a tap to
 * two dispatches: first an eventlog statistics entry describing the click, then the ad's own
 * route. With infinite looping, the count is Integer.MAX_VALUE and positions wrap modulo the ad
 * count.
 */
package com.synero.module.ad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.library.R;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.net.URLEncoder;
import java.util.List;

/**
 * Ad carousel pages: the ad picture; a tap logs the click and opens the ad's target. With the
 * infinite loop on, the pager can scroll on forever.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {
    private final Context context;
    private final List<AdBean> adList;
    private final String name;
    /**
     * Mutable, unlike name, so setApp_idAndPos_id can change the logged ids after construction;
     * click listeners read these fields at tap time, so pages already built pick up the change.
     */
    private String app_id;
    private String pos_id;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<AdBean> adList, String appId, String posId, String name) {
        this.context = context;
        this.adList = adList;
        this.app_id = appId;
        this.pos_id = posId;
        this.name = name;
    }

    public void setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
    }

    public void setApp_idAndPos_id(String app_id, String pos_id) {
        this.app_id = app_id;
        this.pos_id = pos_id;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : adList.size();
    }

    private int getPosition(int position) {
        // Position 7 with 3 ads maps to ad 1; without looping the position is used as the index
        // itself.
        return isInfiniteLoop ? position % adList.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageView imageView;
        // A recycled view is reused only if it is an ImageView; new ones get center-crop, which
        // recycled ones already have.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final int index = getPosition(position);
        final AdBean adBean = adList.get(index);
        // An ad without images is given an empty URL, with the default drawable as placeholder.
        String url = adBean.images != null && adBean.images.size() > 0 ? adBean.images.get(0).url : "";
        ImageUtil.getInstance().displayImage(context, imageView, url, R.drawable.m_default_16b7);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged position is the wrapped index, not the raw pager position; the JSON
                // is URL-encoded so it stays intact as the detail query value that
                // StatisticsDispatch forwards.
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(
                        new NativeStatEventLogBean(app_id, pos_id, index + "", adBean.adinfo_id + "", name + ":" + adBean.title, adBean.dispatch + ""))));
                Dispatcher.dispatch(adBean.dispatch, context);
            }
        });
        return imageView;
    }
}
