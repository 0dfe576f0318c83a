// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): keeps whichever source it was made from.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    /**
     * Nothing reads compressStyle here, while the real UMImage uses it to choose how the image is
     * compressed.
     */
    public CompressStyle compressStyle = CompressStyle.SCALE;

    private String mUrl;
    private int mResId;
    private Bitmap mBitmap;
    private File mFile;
    private UMImage mThumb;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public UMImage(Context context, int resId) {
        mResId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public UMImage(Context context, File file) {
        mFile = file;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getResId() {
        return mResId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public File getFile() {
        return mFile;
    }

    public UMImage getThumbImage() {
        return mThumb;
    }
}
