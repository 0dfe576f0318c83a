/*
 * Decodes a QR code from an image file path and reports the result through AnalyzeCallback, all on
 * the caller's thread.
 */
package com.synero.module.qrcode.scanalbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

/**
 * Reads the QR code in a picture file.
 */
public class CodeUtils {

    /**
     * A null or empty decode result counts as failure. On success the file is read a second time
     * into a Bitmap, which BitmapFactory leaves null if it cannot decode the file. A null callback
     * drops either result.
     */
    public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
        String result = QRCodeDecoder.syncDecodeQRCode(path);
        if (TextUtils.isEmpty(result)) {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
            return;
        }
        if (analyzeCallback != null) {
            analyzeCallback.onAnalyzeSuccess(BitmapFactory.decodeFile(path), result);
        }
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
