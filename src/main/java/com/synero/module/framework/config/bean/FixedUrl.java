/*
 * Builds the fixed user-agreement and privacy page URLs from HostConstant.App_Host once, at class
 * initialization, each with palau_share=0.
 */
package com.synero.module.framework.config.bean;

import com.synero.module.framework.constant.HostConstant;

public class FixedUrl {
    public static final String USER_AGREEMENT = HostConstant.App_Host + "spa/system/user-agreement?palau_share=0";
    public static final String PRIVACY_AGREEMENT = HostConstant.App_Host + "spa/system/privacy?palau_share=0";
}
