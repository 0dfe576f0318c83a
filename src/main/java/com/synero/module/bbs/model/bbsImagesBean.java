package com.synero.module.bbs.model;

import com.synero.module.shaibar.bean.ImagesBean;

/**
 * One picture of a forum thread; the same fields as the ShaiBar picture.
 */
public class bbsImagesBean extends ImagesBean {
}
