/*
 * Pager adapter for the pop-up ad. It inflates a picture-and-title item per page, optionally shows
 * the ad's title on a coloured strip, and on tap dispatches the ad's route and asks the host,
 * through ImagePagerImp, to close. The page count comes from size, which starts as the list size
 * and can be changed with setSize. With infinite looping, positions wrap modulo size.
 */
package com.synero.module.ad.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.ad.bean.AdBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.R;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;

import java.util.List;

/**
 * Pages of the pop-up ad: the picture and, when titles are on, its title strip. A tap opens the
 * ad's target and closes the pop-up.
 */
public class PopAdImagePagerAdapter extends RecyclingPagerAdapter {
    private final Activity activity;
    private final List<AdBean> adList;
    /**
     * Page count without looping and the modulus with it; starts as the list size and is replaced
     * by setSize.
     */
    private int size;
    /**
     * Titles show only when this equals 1 and the ad has a non-empty show_title.
     */
    private int isShowTitle;
    private boolean isInfiniteLoop;
    private ImagePagerImp imagePagerImp;
    /**
     * The title strip's background as inflated from the layout, kept as a ConstantState so each
     * page can get a fresh copy before a bg_color replaces it.
     */
    private Drawable.ConstantState titleBackground;

    public PopAdImagePagerAdapter(Activity activity, List<AdBean> adList) {
        this.activity = activity;
        this.adList = adList;
        this.size = adList.size();
    }

    public void setIsShowTitle(int isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public void setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setImagePagerImp(ImagePagerImp imagePagerImp) {
        this.imagePagerImp = imagePagerImp;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * Pages are rebuilt after an ad was removed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.ad_pop_image_item, container, false);
        }
        ImageView ivAd = view.findViewById(R.id.iv_pop_ad);
        TextView tvTitle = view.findViewById(R.id.tv_pop_ad_title);
        // Captured only from a freshly inflated view, because a recycled view's background may
        // already carry an earlier ad's colour.
        if (convertView == null) {
            titleBackground = tvTitle.getBackground() == null ? null : tvTitle.getBackground().getConstantState();
        }
        final AdBean adBean = adList.get(isInfiniteLoop ? position % size : position);
        String url = adBean.images != null && adBean.images.size() > 0 ? adBean.images.get(0).url : "";
        ImageUtil.getInstance().displayImage(activity, ivAd, url, R.drawable.m_default_16b7);
        if (isShowTitle == 1 && !TextUtils.isEmpty(adBean.show_title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(adBean.show_title);
            try {
                // Restoring the layout background first keeps a recycled view from showing the
                // previous ad's bg_color when this ad has none.
                tvTitle.setBackground(titleBackground == null ? null : titleBackground.newDrawable());
                if (!TextUtils.isEmpty(adBean.bg_color)) {
                    tvTitle.setBackgroundColor(Color.parseColor(adBean.bg_color));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an ad without a route does nothing and leaves the pop-up open.
                if (!TextUtils.isEmpty(adBean.dispatch)) {
                    Dispatcher.dispatch(adBean.dispatch, activity);
                    if (imagePagerImp != null) {
                        imagePagerImp.close();
                    }
                }
            }
        });
        return view;
    }

    public interface ImagePagerImp {
        void close();
    }
}
