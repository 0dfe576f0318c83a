/*
 * Binds one cell of an app-icon grid from an AppItemBean: a name, an icon loaded with a circular
 * default placeholder and then greyed by ImageUtil, an optional corner text and an optional red
 * dot. Tapping the icon sends a native stat event and a click event, then dispatches the item's
 * url, unless Util.isFastDoubleClick flags the tap as a repeat.
 */
package com.synero.module.information.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synero.module.framework.bean.NativeStatEventLogBean;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.StatisticsUtils;
import com.synero.module.information.R;
import com.synero.module.information.model.AppItemBean;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;

import java.net.URLEncoder;
import java.util.List;

public class IF21HomeAppAdapter extends SuperAdapter<AppItemBean> {

    /**
     * Every cell is inflated from this one layout by SuperAdapter, which then calls setData to
     * fill it.
     */
    public IF21HomeAppAdapter(Context context, List<AppItemBean> list) {
        super(context, list, R.layout.if_style_2_home_app_item);
    }

    @Override
    protected void setData(final int pos, View v, final AppItemBean o) {
        ImageView image = getViewFromHolder(v, R.id.image);
        TextView tvName = getViewFromHolder(v, R.id.title_text);
        ImageView redIv = getViewFromHolder(v, R.id.redIv);
        TextView noticeTv = getViewFromHolder(v, R.id.noticeTv);
        // Both badges are hidden first because cells are reused, so a badge shown for an earlier
        // item would otherwise stay on an item that has none.
        redIv.setVisibility(View.GONE);
        noticeTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(o.text_corner)) {
            noticeTv.setVisibility(View.VISIBLE);
            noticeTv.setText(o.text_corner);
        }
        // Only the value 1 shows the dot; any other value leaves it hidden.
        if (o.red_point == 1) {
            redIv.setVisibility(View.VISIBLE);
        }
        setText(tvName, o.name);
        ImageUtil.getInstance().displayImage(getContext(), image, o.icon_url, R.drawable.m_default_circle);
        ImageUtil.getInstance().setGrayImageView(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap flagged as a fast repeat returns here, so it neither logs nor navigates.
                if (Util.isFastDoubleClick())
                    return;
                //精确统计代码上报
                // 栏目流量统计（栏目icon-栏目id-栏目名称-列表位置）
                Dispatcher.dispatch("native://nativestat/?act=eventlog&detail=" + URLEncoder.encode(JSONUtils.toJson(new NativeStatEventLogBean("21000", "111", pos + "", o.id + "", o.name + "", o.url + ""))));
                // pos is the position captured when the cell was last bound, so both stat calls
                // report that position.
                StatisticsUtils.logClickEvent("homepage", "1", o.id + "", o.name , pos , "");
                Dispatcher.dispatch(o.url, getContext());
            }
        });
    }
}
