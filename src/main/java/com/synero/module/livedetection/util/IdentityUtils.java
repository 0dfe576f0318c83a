/*
 * A process-wide singleton holding a single card photo. Each set replaces the previous one, and
 * null is stored as an empty string, so the getter never returns null.
 */
package com.synero.module.livedetection.util;

/**
 * 实名认证过程中暂存的身份证正面照（Base64），拍照页与认证页共用
 */
public enum IdentityUtils {
    INSTANCE;

    private String identityCardBase64 = "";

    /**
     * 没有照片时为 ""
     */
    public String getIdentityCardBase64() {
        return identityCardBase64;
    }

    public void setIdentityCardBase64(String identityCardBase64) {
        this.identityCardBase64 = identityCardBase64 == null ? "" : identityCardBase64;
    }
}
