/*
 * Fixed set of user-facing error kinds, each carrying a Chinese message returned by value().
 */
package com.synero.module.framework.bean;

public enum ERROR {
    DATA("数据异常"),
    NET("网络连接异常，请重试"),
    PARSE("数据解析异常");

    private final String value;

    ERROR(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
