/*
 * Holds one bill record: id, title, amount and creation time, all strings with plain getters and
 * setters.
 */
package com.synero.module.personal.bean;

/**
 * 账单的一条记录，amount 带正负号
 */
public class BillBean {

    private String id;
    private String title;
    /**
     * Kept as a string, so the sign stays in the text and no numeric parsing happens here.
     */
    private String amount;
    private String created_at;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
