/*
 * Holds one order in the credit exchange list: id, goods name and picture, quantity, total credit,
 * a status text and creation time, all strings with plain getters and setters.
 */
package com.synero.module.personal.bean;

/**
 * 积分兑换订单
 */
public class CreditMallOrdersBean {

    private String id;
    private String goods_name;
    private String goods_pic;
    /**
     * Quantity and total are both strings; the total is stored as given and is not derived here
     * from the quantity and a unit price.
     */
    private String goods_num;
    private String total_credit;
    /**
     * Status arrives as display text rather than a code, so this class offers nothing to switch
     * on.
     */
    private String status_text;
    private String created_at;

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

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getTotal_credit() {
        return total_credit;
    }

    public void setTotal_credit(String total_credit) {
        this.total_credit = total_credit;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
