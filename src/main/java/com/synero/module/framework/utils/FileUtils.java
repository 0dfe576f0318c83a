/*
 * Reads a whole file from the app's assets, through the application context, into a UTF-8 string.
 */
package com.synero.module.framework.utils;

import com.synero.module.framework.PalauApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * 读取 assets 下的文件，不存在时返回 null
     */
    public static String readAssetFile(String fileName) {
        InputStream is = null;
        try {
            is = PalauApplication.getContext().getAssets().open(fileName);
            // Collects 4096-byte chunks until read returns -1, so a file of any size is read whole
            // before decoding.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, including a missing asset, gives null rather than a partial string.
            return null;
        } finally {
            // is stays null when open itself failed, so there is nothing to close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
