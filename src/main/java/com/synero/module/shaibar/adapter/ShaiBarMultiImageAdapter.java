/*
 * Binds each image of a post into a grid cell a third of the available width wide and loads its
 * thumbnail. A tap dispatches a native image-viewer URI that carries every full-size image URL in
 * the list plus the tapped index.
 */
package com.synero.module.shaibar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.library.base.SuperAdapter;
import com.synero.module.library.util.DensityUtil;
import com.synero.module.library.util.ImageUtil;
import com.synero.module.shaibar.R;
import com.synero.module.shaibar.bean.ImagesBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShaiBarMultiImageAdapter extends SuperAdapter<ImagesBean> {

    /**
     * Holds the same list reference passed to the base adapter, and the click handler reads it to
     * build the viewer's URL list.
     */
    private List<ImagesBean> imageList = new ArrayList<>();
    private int imgWidth;
    private Context context;

    public ShaiBarMultiImageAdapter(Context context, List<ImagesBean> datas) {
        super(context, datas, R.layout.shaibar_list_imageview_item);
        this.imageList = datas;
        // 96: padding
        // 40: 间隔
        imgWidth = DensityUtil.getWidth(getContext()) - 96 - 40;
        this.context = context;
    }

    @Override
    protected void setData(final int pos, View itemView, ImagesBean bean) {
        ImageView img = (ImageView) getViewFromHolder(itemView, R.id.iv_newsthreepic);
        // Cell width is a third of imgWidth and height is two thirds of that, using integer
        // division. With a screen width of 1080 from DensityUtil, imgWidth is 944, width 314 and
        // height 209.
        int width = imgWidth / 3;
        img.getLayoutParams().width = width;
        img.getLayoutParams().height = width * 2 / 3;

        String imgUrl = bean.getImage_thumb();
        ImageUtil.getInstance().displayImage(context, img, imgUrl, R.drawable.m_default_4b3);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urls = "";
                // Joins the full-size URLs, not the thumbnails, with commas, so a, b, c gives
                // "a,b,c". That string is then URL-encoded as a single query value.
                for (ImagesBean bean : imageList) {
                    if (urls.length() > 0) {
                        urls += "," + bean.getImage();
                    } else {
                        urls = bean.getImage();
                    }
                }
                String uri = "native://imageViewer/?act=view&url=" + URLEncoder.encode(urls) + "&index=" + pos;
                Dispatcher.dispatch(uri, getContext());
            }
        });
    }
}
