/*
 * Holds one goods entry of the credit mall list: id, name, picture, credit price and stock, all
 * strings with plain getters and setters.
 */
package com.synero.module.personal.bean;

/**
 * 积分商城商品
 */
public class CreditMallGoodsBean {

    private String id;
    private String goods_name;
    private String goods_pic;
    /**
     * Price and stock stay strings, so any arithmetic or sold-out check must parse them first.
     */
    private String credit_price;
    private String stock;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public void setGoods_pic(String goods_pic) {
        this.goods_pic = goods_pic;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public void setCredit_price(String credit_price) {
        this.credit_price = credit_price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
