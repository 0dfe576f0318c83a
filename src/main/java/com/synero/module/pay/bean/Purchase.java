package com.synero.module.pay.bean;

import java.io.Serializable;

/**
 * Answer of a purchase or a balance payment: the page or route that carries on the payment, and
 * the order state ("1" paid).
 */
public class Purchase implements Serializable {
    private String pay_sn;
    private String pay_url;
    private String pay_status;

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }
}
