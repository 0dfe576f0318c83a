/*
 * Carries the order id returned after a credit exchange, as a string.
 */
package com.synero.module.personal.bean;

/**
 * 积分兑换结果
 */
public class CreditMallExchangeBean {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
