/*
 * Holds the two note texts lingqu_note and mianze_note as strings; CreditMallGoodsDetailBean
 * carries fields of both names and CreditMallOrdersDetailBean carries lingqu_note.
 */
package com.synero.module.personal.bean;

/**
 * 积分商城的领取说明与免责声明
 */
public class CreditMallNoteBean {

    private String lingqu_note;
    private String mianze_note;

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
