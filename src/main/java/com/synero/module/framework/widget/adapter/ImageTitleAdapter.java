/*
 * A banner adapter that inflates banner_image_title pages and binds each ad's first image through
 * Glide, along with an optional title bar. The title's line count and alignment come from the
 * static ADBannerConfig values, which are read on each bind.
 */
package com.synero.module.framework.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.R;
import com.synero.module.framework.widget.ADBannerConfig;
import com.synero.module.framework.widget.ImageTitleHolder;
import com.synero.module.library.util.ImageUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageTitleAdapter extends BannerAdapter<AdBean, ImageTitleHolder> {

    private Context context;

    public ImageTitleAdapter(List<AdBean> datas, Context context) {
        //设置数据
        super(datas);
        this.context = context;
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title, parent, false));
    }


    @Override
    public void onBindView(ImageTitleHolder holder, AdBean data, int position, int size) {
        // A null or empty images list throws inside the try, and the catch lets the title part of
        // the bind still run.
        try {
            Glide.with(context)
                    .load(data.images.get(0).url)
                    .placeholder(R.drawable.m_default_16b7)
                    .dontAnimate()
                    .into(holder.imageView);
            ImageUtil.getInstance().setGrayImageView(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data.is_show_title == 1 || ("1").equals(data.show_title)) {
            holder.title.setVisibility(View.VISIBLE);
            holder.llTitle.setVisibility(View.VISIBLE);
        } else {
            holder.llTitle.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }
        // This check runs after the one above and overrides it, so the title shows only when
        // show_title equals "1". For example, is_show_title 1 with show_title null is first made
        // visible, then hidden here.
        if (!("1").equals(data.show_title)) {
            holder.llTitle.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }
        // setLines fixes the title height at TEXT_LINE lines whether or not the text fills them,
        // and the text is set even while the title is hidden.
        holder.title.setLines(ADBannerConfig.TEXT_LINE);
        // ADBannerConfig.TEXT_GRAVITY: 2 居中，3 右，其余为左
        switch (ADBannerConfig.TEXT_GRAVITY) {
            case 2:
                holder.title.setGravity(Gravity.CENTER);
                break;
            case 3:
                holder.title.setGravity(Gravity.RIGHT);
                break;
            default:
                holder.title.setGravity(Gravity.LEFT);
                break;
        }
        holder.title.setText(data.title);
    }
}
