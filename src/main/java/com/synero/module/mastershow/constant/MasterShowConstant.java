/*
 * Holds the credit display name in a non-final static, so it can be reassigned at runtime.
 */
package com.synero.module.mastershow.constant;

public class MasterShowConstant {
    //积分名称
    public static String MasterShowCreditName = "积分";
}
