package com.synero.module.mastershow.bean;

/**
 * Answer of a gift send: need_pay 1 means pay_data names the order still to be paid, 0 means done.
 */
public class GiftPayBean {
    private int need_pay;
    private String pay_data;

    public int getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(int need_pay) {
        this.need_pay = need_pay;
    }

    public String getPay_data() {
        return pay_data;
    }

    public void setPay_data(String pay_data) {
        this.pay_data = pay_data;
    }
}
