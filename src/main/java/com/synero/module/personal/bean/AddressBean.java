/*
 * Holds one delivery address as plain string fields: an id plus the recipient name, mobile number
 * and address text, with a getter and setter for each.
 */
package com.synero.module.personal.bean;

/**
 * 收货地址
 */
public class AddressBean {

    private String id;
    private String name;
    private String mobile;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
