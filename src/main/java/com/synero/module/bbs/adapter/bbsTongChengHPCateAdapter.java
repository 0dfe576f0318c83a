/*
 * Shows circle categories as a list of icons with their names. Each item's width is a fixed
 * fraction of the screen width. Tapping an icon dispatches a native route that carries the
 * category id and its encoded name.
 */
package com.synero.module.bbs.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.bbs.R;
import com.synero.module.bbs.model.bbsHomeTypeBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.DeviceUtils;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;

import java.util.ArrayList;

public class bbsTongChengHPCateAdapter extends RecyclerView.Adapter<bbsTongChengHPCateAdapter.bbsTCHPCateViewHolder> {
    private Context mContext;
    private ArrayList<bbsHomeTypeBean.CategoryBean> mList;

    public bbsTongChengHPCateAdapter(Context context, ArrayList<bbsHomeTypeBean.CategoryBean> arrayList)
    {
        this.mContext = context;
        this.mList = arrayList;
    }

    @NonNull
    @Override
    public bbsTCHPCateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflating against the parent without attaching it gives the view RecyclerView layout
        // params, which is why the cast on the next line holds.
        View view = LayoutInflater.from(mContext).inflate(R.layout.bbs_tc_hp_cate_item, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Width is the screen width divided by 5.5, so about five and a half items fit across the
        // screen; e.g. 1080 px gives 196.36, and the cast truncates it to 196 px.
        layoutParams.width = (int) (DeviceUtils.deviceInfo().getScrnWidth() / 5.5);
        view.setLayoutParams(layoutParams);
        return new bbsTCHPCateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull bbsTCHPCateViewHolder holder, int position)
    {
        final bbsHomeTypeBean.CategoryBean bean = mList.get(position);

        holder.tv_title.setText(bean.getName());
        // The icon is drawn as a circle, with the default circle drawable shown while it loads or
        // when it has no image.
        ImageUtil.getInstance().displayCircleImage(mContext, holder.iv_icon, bean.getImage(), R.drawable.m_default_circle);

        holder.iv_icon.setOnClickListener(v -> {
            // Quick repeat taps are dropped, so one tap opens one screen.
            if (!Util.isFastDoubleClick())
            {
                // The name is URL-encoded so spaces or '&' in it cannot split the query; the id is
                // appended as it is.
                String url = "native://42200/?act=circle&id=" + bean.getId() + "&title=" + Uri.encode(bean.getName());
                Dispatcher.dispatch(url, mContext);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The count follows the list passed in, so that list must not be null.
        return mList.size();
    }

    static class bbsTCHPCateViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView iv_icon;
        private TextView tv_title;

        private bbsTCHPCateViewHolder(@NonNull View itemView)
        {
            super(itemView);
            this.iv_icon = itemView.findViewById(R.id.iv_icon);
            this.tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
