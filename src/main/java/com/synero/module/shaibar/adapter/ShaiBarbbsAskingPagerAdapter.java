/*
 * Feeds a ViewPager of banner images from bbsAskingBean items, reusing page views through a
 * ViewHolder stored as the view's tag. Each page loads its item's top picture and dispatches the
 * item's URL on tap. With infinite looping on, the pager reports Integer.MAX_VALUE pages and
 * getPosition folds each page index back onto the list.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.widget.RecyclingPagerAdapter;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.bbsAskingBean;

import java.util.List;

public class ShaiBarbbsAskingPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<bbsAskingBean.ItemsBean> imageIdList;

    /**
     * Read once from the list in the constructor, so looping wraps by this length even if the list
     * changes later.
     */
    private int size;
    private boolean isInfiniteLoop;

    public ShaiBarbbsAskingPagerAdapter(Context context, List<bbsAskingBean.ItemsBean> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * get real position
     */
    private int getPosition(int position) {
        // With three items and looping on, page 7 maps to item 1 (7 % 3); with looping off the
        // index is used as is.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.shaibar_bbs_asking_imageview_layout, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.vpg_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //该位置的数据
        final bbsAskingBean.ItemsBean mainBean = imageIdList.get(getPosition(position));
        // A null top picture skips loading, leaving whatever image the view already shows.
        if (mainBean.getTop_pic() != null) {
            ImageUtil.getInstance().displayImage(context, holder.imageView, mainBean.getTop_pic(), R.drawable.m_default_4b3);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.dispatch(mainBean.getUrl(), context);
            }
        });

        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ShaiBarbbsAskingPagerAdapter setInfiniteLoop(boolean infiniteLoop) {
        isInfiniteLoop = infiniteLoop;
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed, so notifyDataSetChanged
        // rebuilds all pages.
        return POSITION_NONE;
    }

    public class ViewHolder {
        ImageView imageView;
    }
}
