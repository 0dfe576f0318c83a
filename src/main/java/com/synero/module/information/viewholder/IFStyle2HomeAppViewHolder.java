/*
 * Holds the four views of a home-page app icon cell. They are looked up once when the holder is
 * created, and binding code reads them from the public fields.
 */
package com.synero.module.information.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synero.module.information.R;

/**
 * 首页应用图标
 */
public class IFStyle2HomeAppViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView title_text;
    public ImageView redIv;
    public TextView noticeTv;

    public IFStyle2HomeAppViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id not found in the layout, so any of these fields can
        // be null for such a layout.
        image = (ImageView) itemView.findViewById(R.id.image);
        title_text = (TextView) itemView.findViewById(R.id.title_text);
        redIv = (ImageView) itemView.findViewById(R.id.redIv);
        noticeTv = (TextView) itemView.findViewById(R.id.noticeTv);
    }
}
