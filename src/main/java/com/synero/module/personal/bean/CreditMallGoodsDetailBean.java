/*
 * Holds the full detail of one mall goods item: the list-level fields plus market price,
 * description, two note texts and a list of image URLs. The imgs list has the List<String> shape
 * that CreditMallGoodsAdapter takes for its carousel.
 */
package com.synero.module.personal.bean;

import java.util.List;

/**
 * 积分商城商品详情
 */
public class CreditMallGoodsDetailBean {

    private String id;
    private String goods_name;
    private List<String> imgs;
    private String credit_price;
    /**
     * market_price sits beside credit_price; both are strings, so comparing or showing a
     * difference needs parsing first.
     */
    private String market_price;
    private String stock;
    private String description;
    /**
     * lingqu_note and mianze_note have the same names as the two fields of CreditMallNoteBean, so
     * one detail reply carries both texts without a second object.
     */
    private String lingqu_note;
    private String mianze_note;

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

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public void setCredit_price(String credit_price) {
        this.credit_price = credit_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLingqu_note() {
        return lingqu_note;
    }

    public void setLingqu_note(String lingqu_note) {
        this.lingqu_note = lingqu_note;
    }

    public String getMianze_note() {
        return mianze_note;
    }

    public void setMianze_note(String mianze_note) {
        this.mianze_note = mianze_note;
    }
}
