package com.synero.module.shaibar.bean;

import java.io.Serializable;

/**
 * One picture of a thread (ShaiBar and bbs); also posted as JSON {image,width,height} in the "images" field.
 */
public class ImagesBean implements Serializable {
    private String image;
    private String image_thumb;
    private int width;
    private int height;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
