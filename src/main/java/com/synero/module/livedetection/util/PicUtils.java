/*
 * Static helpers to decode bytes into a bitmap, shrink a bitmap to fit a bound, and convert
 * between bitmaps and Base64 text.
 */
package com.synero.module.livedetection.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与 Base64 之间的转换
 */
public class PicUtils {

    public static Bitmap Bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 等比缩小到不超过 maxWidth × maxHeight（横竖不限），不放大
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(maxWidth, maxHeight);
        int shortSide = Math.min(maxWidth, maxHeight);
        // The longer bound applies to the longer side. Example: for 4000×3000 with bounds
        // 1280×720, scale is min(1280/4000, 720/3000) = min(0.32, 0.24) = 0.24, which gives
        // 960×720.
        float scale = width >= height
                ? Math.min((float) longSide / width, (float) shortSide / height)
                : Math.min((float) shortSide / width, (float) longSide / height);
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG drops any alpha. NO_WRAP keeps the whole string on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String base64) {
        // DEFAULT decoding accepts line breaks; bytes that are not an image make decodeByteArray
        // return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
