/*
 * Carries one shelf item's image, name, price text and link through plain getters and setters. It
 * implements Serializable and every field is a String, so a whole item can be put into an Intent
 * extra or a Bundle.
 */
package com.synero.module.mastershow.bean;

import java.io.Serializable;

/**
 * A good of the room's shelf. The price is kept as the text the server sends.
 */
public class LiveGoodsBean implements Serializable {
    private String goods_img;
    private String goods_name;
    private String goods_price;
    private String goods_url;

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }
}
