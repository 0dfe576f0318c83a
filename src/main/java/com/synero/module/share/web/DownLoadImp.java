/*
 * Callback that receives a download URL, called by MyDownLoadListener.
 */
package com.synero.module.share.web;

public interface DownLoadImp{
    void getBlobUrl(String base64);
}
