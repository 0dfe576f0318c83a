package com.synero.module.pay.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cashier data of an order (v4/pay/order/getbanks): what it costs, the balance, and the
 * channels it can be paid with.
 */
public class CouponResult implements Serializable {
    private String pay_sn;
    private String title;
    private String amount;
    private String balance;
    private List<BankBean> banks;

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public List<BankBean> getBanks() {
        return banks;
    }

    public void setBanks(List<BankBean> banks) {
        this.banks = banks;
    }

    /**
     * A pay channel; pay_source is sent back with the purchase ("balance" pays from the balance).
     */
    public static class BankBean implements Serializable {
        private String pay_source;
        private String name;

        public String getPay_source() {
            return pay_source;
        }

        public void setPay_source(String pay_source) {
            this.pay_source = pay_source;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
