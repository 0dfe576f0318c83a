/*
 * Carries the account balance as an unparsed string.
 */
package com.synero.module.personal.bean;

/**
 * 账户余额
 */
public class BalanceBean {

    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
