/*
 * Holds a list of Secret entries, each an int id and a question string.
 */
package com.synero.module.personal.bean;

import java.util.ArrayList;

/**
 * 密保问题列表
 */
public class SecretQaData {

    /**
     * Starts as an empty list, but setItems accepts null, so getItems can return null after a set.
     */
    private ArrayList<Secret> items = new ArrayList<>();

    public ArrayList<Secret> getItems() {
        return items;
    }

    public void setItems(ArrayList<Secret> items) {
        this.items = items;
    }

    public static class Secret {

        private int id;
        private String question;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
