package com.synero.module.ffmpeg.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * First-frame thumbnail of a local video, and saving it as a JPEG for upload.
 */
public class VideoThumbUtil {

    public static Bitmap createVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Writes the thumbnail into the app's temporary folder, named after the video, and returns its
     * path ("" when there is nothing to write).
     */
    public static String saveBitmapVideoThumbnail(Bitmap bitmap, String videoPath) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(System.getProperty("java.io.tmpdir"), new File(videoPath).getName() + "_thumb.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
