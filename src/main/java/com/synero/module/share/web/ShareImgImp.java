/*
 * Callback for a finished image share that receives its result string.
 */
package com.synero.module.share.web;

public interface ShareImgImp {
    void shareImageComplete(String url);
}
