/*
 * Copies the framework's App and Api host strings into non-final static fields when the class
 * initializes.
 */
package com.synero.module.mastershow.constant;

import com.synero.module.framework.constant.HostConstant;

public class MasterShowHostConstant {
    public static String MasterShow_Host = HostConstant.App_Host;
    public static String MasterShow_CREDIT_Host = HostConstant.Api_Host;
}
