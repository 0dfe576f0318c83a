/*
 * Holds one gift offered in the gift panel: its id, title, credit and cash prices, a full-size
 * image and a thumbnail. Every member is a plain getter or setter. Nothing here parses the prices,
 * and nothing keeps the selection unique, so a caller that marks one gift selected must clear the
 * others itself.
 */
package com.synero.module.mastershow.bean;

/**
 * A prize that can be sent to the anchor. Prices are strings as the server sends them; select is
 * only the local choice in the gift panel.
 */
public class GiftBean {
    private String id;
    private String title;
    private String credit_price;
    private String cash_price;
    private String original_img;
    private String thumb_img;
    /**
     * Defaults to false on each new instance, so a freshly loaded gift list starts with nothing
     * chosen.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCredit_price() {
        return credit_price;
    }

    public void setCredit_price(String credit_price) {
        this.credit_price = credit_price;
    }

    public String getCash_price() {
        return cash_price;
    }

    public void setCash_price(String cash_price) {
        this.cash_price = cash_price;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
