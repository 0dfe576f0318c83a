/*
 * Reports how much disk space Glide's photo cache directory uses. The size is summed recursively
 * and formatted for display, through an eagerly created singleton.
 */
package com.synero.module.personal.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 图片缓存大小
 */
public class GlideCacheUtil {

    private static GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * Glide 磁盘缓存目录的大小，如 "1.2 MB"
     */
    public String getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context);
        return Formatter.formatFileSize(context, dir == null ? 0 : getFolderSize(dir));
    }

    private long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for a plain file or a directory that cannot be listed, so that
        // entry's own length is counted.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            // Subfolders recurse: 1,000 bytes at the top plus 500 bytes in a subfolder gives
            // 1,500.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }
}
