/*
 * Feeds a horizontal RecyclerView strip of service icons from AppItemBean items. Each cell shows a
 * name, a greyed icon, an optional corner text and an optional red dot, and a tap reports stats
 * and dispatches the item's url. Each cell's width is set when its holder is created, from the
 * screen width and the list size: small lists share the screen evenly, and longer lists show five
 * and a half icons per screen.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.information.R;
import com.synero.module.information.model.AppItemBean;
import com.synero.module.information.viewholder.IFStyle2HomeAppViewHolder;
import com.synero.module.library.util.ImageUtil;

import java.net.URLEncoder;
import java.util.List;

public class IF2HomeAppAdapter extends RecyclerView.Adapter<IFStyle2HomeAppViewHolder> {
    /**
     * The list is read by reference for both sizing and binding, so its size when holders are
     * created decides the cell width.
     */
    private List<AppItemBean> mList;
    private Context mContext;

    public IF2HomeAppAdapter(Context mContext,List<AppItemBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Example on a 1080-pixel screen: 2 items use the two-item layout at 1080 / 2 = 540 each, 4
     * items get 1080 / 4 = 270, and 7 items get (int)(1080 / 5.5) = 196.
     */
    @Override
    public IFStyle2HomeAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //在线服务少于5个时平分屏宽，否则一屏显示5.5个图标
        if(mList.size() == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.if_style_2_only2_home_app_item, parent, false);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.width = DeviceUtils.deviceInfo().getScrnWidth() / (mList.size());
            view.setLayoutParams(lp);
            return new IFStyle2HomeAppViewHolder(view);
        } else if(mList.size() < 5 && mList.size() > 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.if_style_2_home_app_item, parent, false);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.width = DeviceUtils.deviceInfo().getScrnWidth() / (mList.size());
            view.setLayoutParams(lp);
            return new IFStyle2HomeAppViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.if_style_2_home_app_item, parent, false);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.width = (int) (DeviceUtils.deviceInfo().getScrnWidth() / 5.5);
            view.setLayoutParams(lp);
            return new IFStyle2HomeAppViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(IFStyle2HomeAppViewHolder holder, final int position) {
        final AppItemBean o = mList.get(position);
        // Both badges are reset because holders are recycled; otherwise a badge from the previous
        // item could stay.
        holder.redIv.setVisibility(View.GONE);
        holder.noticeTv.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(o.text_corner)) {
            holder.noticeTv.setVisibility(View.VISIBLE);
            holder.noticeTv.setText(o.text_corner);
        }
        // Only the value 1 shows the red dot.
        if(o.red_point == 1) {
            holder.redIv.setVisibility(View.VISIBLE);
        }
        holder.title_text.setText(o.name);
        ImageUtil.getInstance().displayImage(mContext, holder.image, o.icon_url, R.drawable.m_default_circle);
        ImageUtil.getInstance().setGrayImageView(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //精确统计代码上报
                // 栏目流量统计（栏目icon-栏目id-栏目名称-列表位置）
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "111", position + "", o.id + "", o.name + "", o.url + ""))));
                // position is captured when the item is bound, so the stat calls report the index
                // the item had at that time.
                StatisticsUtils.logClickEvent("homepage", "1", o.id + "", o.name , position , "");
                Dispatcher.dispatch(o.url, mContext);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One cell per list entry; an empty list shows nothing.
        return mList.size();
    }
}
