package com.synero.module.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.synero.module.framework.utils.AppCenter;

import java.io.File;

public class FileUtil {

    /**
     * <external storage>/<DownloadDir>/download, where saved pictures go.
     */
    public static String getDownloadFilePath(Context context) {
        return Environment.getExternalStorageDirectory() + "/" + AppCenter.INSTANCE.appConfig().getDownloadDir() + "/download";
    }

    /**
     * Makes a file just saved in the download folder show up in the gallery.
     */
    public static void addToAlbum(Context context, String fileName) {
        File file = new File(getDownloadFilePath(context), fileName);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Makes sure the download folder exists.
     */
    public static void initImageCache(Context context) {
        File dir = new File(getDownloadFilePath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
