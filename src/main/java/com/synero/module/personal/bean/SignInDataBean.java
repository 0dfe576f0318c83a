/*
 * Serializable holder for sign-in status: the count of consecutive sign-ins, a today_signed int
 * flag and a list of per-day log entries. Each SignLogsBean entry carries a score, a signed flag,
 * an is_today flag, display text and a local overdue flag. All values move in and out through
 * plain getters and setters, with no checks or conversion.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;
import java.util.List;

public class SignInDataBean implements Serializable{

    private int consecutive_times;
    /**
     * Held as an int rather than a boolean; the code here gives no meaning to its values.
     */
    private int today_signed;
    private List<SignLogsBean> sign_logs;

    public int getConsecutive_times() {
        return consecutive_times;
    }

    public void setConsecutive_times(int consecutive_times) {
        this.consecutive_times = consecutive_times;
    }

    public int getToday_signed() {
        return today_signed;
    }

    public void setToday_signed(int today_signed) {
        this.today_signed = today_signed;
    }

    public List<SignLogsBean> getSign_logs() {
        return sign_logs;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list also show through
     * getSign_logs.
     */
    public void setSign_logs(List<SignLogsBean> sign_logs) {
        this.sign_logs = sign_logs;
    }



    /**
     * Serializable, like the outer class, so a SignInDataBean whose sign_logs list holds entries
     * can be serialized.
     */
    public static class SignLogsBean implements Serializable{

        private int score;
        private int signed;
        /**
         * Another int flag, like signed; no values are defined here.
         */
        private int is_today;
        private String show_text;
        /**
         * The only field with an initializer, so it reads false until setOverdue is called. Its
         * getter uses the is prefix, unlike the get_ style of the other accessors.
         */
        private boolean isOverdue=false;

        public boolean isOverdue() {
            return isOverdue;
        }

        public void setOverdue(boolean overdue) {
            isOverdue = overdue;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getSigned() {
            return signed;
        }

        public void setSigned(int signed) {
            this.signed = signed;
        }

        public String getShow_text() {
            return show_text;
        }

        public void setShow_text(String show_text) {
            this.show_text = show_text;
        }

        public int getIs_today() {
            return is_today;
        }

        public void setIs_today(int is_today) {
            this.is_today = is_today;
        }
    }
}
