/*
 * Supplies a youth banner carousel with one full-size, center-cropped image per ad. Each image is
 * the ad's first image URL, loaded through Glide with a placeholder and no fade animation. The
 * base BannerAdapter holds the list, and this class only builds and fills the views.
 */
package com.synero.module.framework.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * @desc   : Banner 轮播图
 */
public class ADBannerAdapter extends BannerAdapter<AdBean, ADBannerAdapter.BannerViewHolder> {

    /**
     * Glide requests are bound to this context rather than to the parent view's context.
     */
    private Context context;

    public ADBannerAdapter(List<AdBean> datas, Context context) {
        //设置数据
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The page view is built in code, with no layout file, so each page is just the ImageView
        // the holder keeps.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AdBean data, int position, int size) {
        // A null or empty images list throws here, and the catch leaves the view untouched instead
        // of failing the bind.
        try {
            Glide.with(context)
                    .load(data.images.get(0).url)
                    .placeholder(R.drawable.m_default_16b7)
                    .dontAnimate()
                    .into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
