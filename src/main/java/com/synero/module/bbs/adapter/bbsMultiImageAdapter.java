package com.synero.module.bbs.adapter;

import android.content.Context;

import com.synero.module.bbs.model.bbsImagesBean;
import com.synero.module.shaibar.adapter.ShaiBarMultiImageAdapter;
import com.synero.module.shaibar.bean.ImagesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of a forum thread; the same grid as ShaiBar's (thumbnails, tap opens the viewer).
 */
public class bbsMultiImageAdapter extends ShaiBarMultiImageAdapter {

    public bbsMultiImageAdapter(Context context, List<bbsImagesBean> datas) {
        super(context, new ArrayList<ImagesBean>(datas));
    }
}
