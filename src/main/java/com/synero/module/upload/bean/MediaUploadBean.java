package com.synero.module.upload.bean;

import java.io.Serializable;

/**
 * What the upload server answers for an uploaded file: its address and, for pictures, the size.
 */
public class MediaUploadBean implements Serializable {
    private String url;
    private int image_width;
    private int image_height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}
