/*
 * Gives the app's config object from the stored JSON string, caching the parsed result until the
 * stored text changes.
 */
package com.synero.module.framework.config.util;

import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.config.bean.ConfigMainBean;
import com.synero.module.framework.utils.JSONUtils;
import com.synero.module.framework.utils.PreferenceUtil;

/**
 * 读取 ConfigDataUtil 保存的远程配置（PreferenceUtil "AppConfigData"）
 */
public enum AppConfigCenter {
    INSTANCE;

    private String mJson;
    private ConfigMainBean mConfig;

    public synchronized ConfigMainBean getConfig() {
        String json = PreferenceUtil.getString(PalauApplication.getContext(), "AppConfigData");
        // The preference is reread on every call, but the JSON is parsed again only when its text
        // differs from the last parsed copy. If parsing yields null, an empty ConfigMainBean is
        // used instead, so callers never receive null.
        if (mConfig == null || !json.equals(mJson)) {
            mJson = json;
            mConfig = JSONUtils.fromJson(json, ConfigMainBean.class);
            if (mConfig == null) {
                mConfig = new ConfigMainBean();
            }
        }
        return mConfig;
    }
}
