/*
 * Pairs one question with its answer text, both strings, with plain getters and setters.
 */
package com.synero.module.personal.bean;

/**
 * 常见问题
 */
public class FaqBean {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
