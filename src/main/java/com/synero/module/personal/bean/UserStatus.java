/*
 * Holds a user's mobile and payment-password status as two nested objects, each reachable through
 * public fields or through getter and setter pairs.
 */
package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * Mobile and PayPassword are inner, non-static, Serializable classes. They need an enclosing
 * UserStatus, which is serialized along with either one.
 */
public class UserStatus implements Serializable {

    /**
     * Public as well as behind accessors, so callers may read or replace it either way; it stays
     * null until set.
     */
    public Mobile mobile;
    public PayPassword paypassword;

    public Mobile getMobile() {
        return mobile;
    }

    public void setMobile(Mobile mobile) {
        this.mobile = mobile;
    }

    public PayPassword getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(PayPassword paypassword) {
        this.paypassword = paypassword;
    }

    /**
     * Being a non-static inner class, an instance can only be created from an existing UserStatus,
     * for example outer.new Mobile().
     */
    public class Mobile implements Serializable {
        public String name;
        /**
         * An int flag whose values are not defined in this class.
         */
        public int ischeck;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIscheck() {
            return ischeck;
        }

        public void setIscheck(int ischeck) {
            this.ischeck = ischeck;
        }
    }

    public class PayPassword implements Serializable {
        /**
         * An int flag, like ischeck; its values are not defined here.
         */
        public int has;

        public int getHas() {
            return has;
        }

        public void setHas(int has) {
            this.has = has;
        }
    }

}
