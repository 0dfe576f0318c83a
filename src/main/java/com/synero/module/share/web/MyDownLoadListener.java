/*
 * Forwards download requests from the X5 web view to a DownLoadImp, passing only the download URL
 * to getBlobUrl and dropping the user agent, content disposition, MIME type and length.
 */
package com.synero.module.share.web;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.DownloadListener;

public class MyDownLoadListener implements DownloadListener {
    private Context context;
    private DownLoadImp mDownLoadImp;


    public MyDownLoadListener(Context context,DownLoadImp mDownLoadImp) {
        this.context= context;
        this.mDownLoadImp= mDownLoadImp;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Log.e("message","");
        // With no DownLoadImp set, download requests are ignored.
        if(mDownLoadImp!=null){
            mDownLoadImp.getBlobUrl(url);
        }
    }
}
