package com.synero.module.update.model;

import java.io.Serializable;

/**
 * Update settings: whether there is a new version, whether it must be installed, where to get it.
 */
public class UpdateResult implements Serializable {
    /** 1: a newer version exists. */
    private int need_update;
    /** 1: the update cannot be skipped. */
    private int forced_update;
    private String url;
    private String version;
    private String description;

    public int getNeed_update() {
        return need_update;
    }

    public void setNeed_update(int need_update) {
        this.need_update = need_update;
    }

    public int getForced_update() {
        return forced_update;
    }

    public void setForced_update(int forced_update) {
        this.forced_update = forced_update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
