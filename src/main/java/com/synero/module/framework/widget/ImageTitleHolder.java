/*
 * Holds the image, the title text and the title background bar of one banner_image_title page,
 * each looked up by id once when the holder is made; ImageTitleAdapter shows, hides and fills them
 * on each bind.
 */
package com.synero.module.framework.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.framework.R;

public class ImageTitleHolder extends RecyclerView.ViewHolder {

    /**
     * 滑动图片
     */
    public ImageView imageView;
    /**
     * 标题
     */
    public TextView title;
    /**
     * 标题背景条
     */
    public LinearLayout llTitle;

    public ImageTitleHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.vpg_image);
        title = itemView.findViewById(R.id.tv_title);
        llTitle = itemView.findViewById(R.id.llTitle);
    }
}
