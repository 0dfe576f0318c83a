/*
 * Fills one list row from a RoomBean. It sets the view, like and comment counts, a status badge
 * chosen by the room state, the cover image, a circular anchor avatar, the anchor name, begin time
 * and title. It also attaches a share button that dispatches a native share URL.
 * EfficientViewHolder calls updateView for each bind.
 */
package com.synero.module.mastershow.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.MyParams;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.library.util.Util;
import com.synero.module.mastershow.R;
import com.synero.module.mastershow.bean.RoomBean;
import com.synero.module.mastershow.widget.MasterShowGlideCircleTransform;

import java.util.HashMap;

public class MasterShowMainListViewHolder extends EfficientViewHolder<RoomBean> {

    public MasterShowMainListViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final RoomBean roomBean) {
        TextView tvPlay = findViewByIdEfficient(R.id.tvPlay);
        TextView tvLength = findViewByIdEfficient(R.id.tvLength);
        TextView tvTitle = findViewByIdEfficient(R.id.tvTitle);
        TextView tvReply = findViewByIdEfficient(R.id.tvReply);
        TextView tvLike = findViewByIdEfficient(R.id.tvLike);
        ImageView ivShare = findViewByIdEfficient(R.id.ivShare);
        ImageView ivBackgrond = findViewByIdEfficient(R.id.ivBackground);
        ImageView ivHead = findViewByIdEfficient(R.id.ivHead);
        TextView tvName = findViewByIdEfficient(R.id.tvName);
        TextView tvTime = findViewByIdEfficient(R.id.tvTime);
        TextView tvStatus = findViewByIdEfficient(R.id.tvStatus);
        LinearLayout llMain = findViewByIdEfficient(R.id.llMain);
        // States map to badges: 1 "live" in red, 2 "replay" in blue, 0 "preview" in gray, 3
        // "closed" in white on gray. Any other value updates neither the counts nor the badge, so
        // a recycled row keeps the previous room's values.
        if (roomBean.getState() == 1){
            // The "" + concatenation turns the count into text.
            tvPlay.setText("" + roomBean.getViews());
            tvLike.setText("" +roomBean.getUps() );
            tvReply.setText(roomBean.getComments());
            tvStatus.setText("直播中");
            tvStatus.setTextColor(getResources().getColor(R.color.liveRedTextColoe));
            tvStatus.setBackgroundResource(R.drawable.mastershow_textview_shape);
        } else if (roomBean.getState() == 2){
            tvPlay.setText("" + roomBean.getViews());
            tvLike.setText("" + roomBean.getUps());
            tvReply.setText(roomBean.getComments());
            tvStatus.setText("回看");
            tvStatus.setTextColor(getResources().getColor(R.color.SpecialBlue));
            tvStatus.setBackgroundResource(R.drawable.mastershow_textview_blue_shape);
        } else if (roomBean.getState() == 0){
            tvStatus.setText("预告");
            tvPlay.setText("" + roomBean.getViews());
            tvLike.setText("" + roomBean.getUps());
            tvReply.setText(roomBean.getComments());
            tvStatus.setTextColor(getResources().getColor(R.color.StandardGray_ac));
            tvStatus.setBackgroundResource(R.drawable.mastershow_textview_gray_shape);
        }else if (roomBean.getState() == 3){
            tvStatus.setText("已关闭");
            tvPlay.setText("" + roomBean.getViews());
            tvLike.setText("" + roomBean.getUps());
            tvReply.setText(roomBean.getComments());
            tvStatus.setTextColor(getResources().getColor(R.color.White));
            tvStatus.setBackgroundResource(R.drawable.mastershow_textview_gray_shape);
        }
        // Shows the m_default_16b7 placeholder while the cover loads or when it is missing.
        ImageUtil.getInstance().displayImage(context,ivBackgrond,roomBean.getCover(), R.drawable.m_default_16b7);
        // The avatar is cropped to a circle by the transform, falls back to mastershow_signup on
        // error, and stays in Glide's memory cache.
        Glide.with(context).load(roomBean.getAnchor_avatar()).error(R.drawable.mastershow_signup).transform(new MasterShowGlideCircleTransform()).dontAnimate().skipMemoryCache(false).into(ivHead);
        tvName.setText(roomBean.getAnchor_name());
        tvTime.setText(roomBean.getBegin_at());
        tvTitle.setText(roomBean.getName());

        // Each bind replaces the previous listener, so a recycled row shares the current room.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share field except platform is an empty string; Util.appendParams appends
                // them to the share URL.
                MyParams params = new MyParams();
                params.put("platform", "all");
                params.put("title", "");
                params.put("ct", "");
                params.put("url","");
                params.put("img", "");
                // The callback body is empty, so the share result is ignored.
                Dispatcher.dispatch("native://share/?act=share" + Util.appendParams(params), getContext(), new Dispatcher.OnBackListener() {
                    @Override
                    public void onBack(HashMap<String, Object> stringObjectHashMap, Context context) {

                    }
                });
            }
        });
    }
}
