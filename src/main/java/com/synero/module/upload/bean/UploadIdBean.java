/*
 * Serializable holder for one upload id string, reachable both as a public field and through
 * accessors.
 */
package com.synero.module.upload.bean;

import java.io.Serializable;

public class UploadIdBean implements Serializable {

    public String upload_id;

    public String getUpload_id() {
        return upload_id;
    }

    public void setUpload_id(String upload_id) {
        this.upload_id = upload_id;
    }
}
