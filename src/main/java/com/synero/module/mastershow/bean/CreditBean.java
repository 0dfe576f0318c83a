package com.synero.module.mastershow.bean;

/**
 * Credit balance of the signed-in user.
 */
public class CreditBean {
    private String scores;

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }
}
