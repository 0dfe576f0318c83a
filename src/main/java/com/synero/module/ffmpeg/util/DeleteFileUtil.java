/*
 * Deletes a file, or a whole directory tree, by path and reports whether the top-level entry
 * itself was removed.
 */
package com.synero.module.ffmpeg.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Removes a temporary file (recording, video thumbnail) or a whole folder.
 */
public class DeleteFileUtil {

    public static boolean deleteFileOrPath(String path) {
        // A null or empty path returns false without touching the disk.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // A missing path counts as failure, so deleting twice returns false the second time.
        if (!file.exists()) {
            return false;
        }
        // Children are deleted depth-first before their folder, because a non-empty directory
        // cannot be deleted. Their own results are ignored, so a child that fails only shows up as
        // a false result for the folder.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
