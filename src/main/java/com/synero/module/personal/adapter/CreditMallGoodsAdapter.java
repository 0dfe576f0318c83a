/*
 * Feeds a pager with one full-size, center-cropped ImageView per image URL, reusing recycled views
 * passed back by the parent adapter. With infinite looping on and a non-empty list, the pager is
 * told it has Integer.MAX_VALUE pages, and each page index is folded back onto the list by modulo,
 * so swiping never reaches an end.
 */
package com.synero.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;
import com.synero.module.personal.R;

import java.util.List;

/**
 * 积分商品详情的图片轮播，可无限循环
 */
public class CreditMallGoodsAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imgs;
    private boolean isInfiniteLoop;

    public CreditMallGoodsAdapter(Context context, List<String> imgs) {
        this.context = context;
        this.imgs = imgs;
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // With looping off, or with an empty list, the real size is returned, so an empty list
        // gives zero pages.
        return isInfiniteLoop && imgs.size() > 0 ? Integer.MAX_VALUE : imgs.size();
    }

    private int getPosition(int position) {
        // Example: with 3 images, page 7 maps to 7 % 3 = 1, the second image.
        return isInfiniteLoop ? position % imgs.size() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ImageView imageView;
        if (view == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = imageView;
        } else {
            imageView = (ImageView) view;
        }
        ImageUtil.getInstance().displayImage(context, imageView, imgs.get(getPosition(position)), R.drawable.m_default_4b3);
        return view;
    }

    public CreditMallGoodsAdapter setInfiniteLoop(boolean infiniteLoop) {
        isInfiniteLoop = infiniteLoop;
        return this;
    }
}
