/*
 * Reads the "Pay" entry of the host config's "map" once, when the class initialises.
 */
package com.synero.module.pay.constant;

import com.synero.module.framework.utils.AppCenter;

import java.util.Map;

public class PayHostConstant {
    public static String Pay_Host = ((Map)AppCenter.INSTANCE.hostConfig().get("map")).get("Pay").toString();

}
