/*
 * Handles one Dispatcher request chosen by its "act" parameter, matched case-insensitively, and
 * answers through the OnBackListener with a map of "code" and "response". Scanning launches
 * CustomScanActivity, using a one-time ActivityResultRegistry entry when the context is a
 * ComponentActivity, so the result can be opened as a link or shown in a dialog. Recognition
 * writes a data URI or a downloaded image to a cache file, decodes it on a worker thread, and
 * posts the answer back to the main thread. Logo codes are built synchronously on the calling
 * thread. Unknown acts do nothing.
 */
package com.synero.module.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.synero.module.framework.PalauApplication;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.FileCallBack;
import com.synero.module.library.widget.IosAlertDialog;
import com.synero.module.qrcode.activity.CustomScanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import okhttp3.Call;

/**
 * 二维码：
 * index 扫码（结果是网址就打开，否则显示文字）；recognition&imageurl 识别网络图片或 data:image 中的二维码，
 * 回调 code "1" 和 response 文字；showresult&text 显示扫描结果；createQRCodeWithLogo&link 生成带图标的
 * 二维码，回调 code "1" 和 response Bitmap。
 */
public enum QrcodeDispatch implements Dispatcher.OnDispatchListener {
    INSTANCE;
    private static final String TAG = "QrcodeDispatch";
    /**
     * Result code checked in scan's callback. With it, the text is read from the "AlbumResult"
     * extra instead of the scan result extra.
     */
    private static final int ALBUM_RESULT = 100861;
    /**
     * Side length in pixels of each generated square code.
     */
    private static final int QRCODE_SIZE = 400;

    /**
     * Worker threads deliver recognition results through this handler, so listeners are called on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDispatch(HashMap<String, String> params, Context context, Dispatcher.OnBackListener listener) {
        // Requests without "act" are dropped with no callback.
        if (params == null || !params.containsKey("act")) {
            return;
        }
        String act = params.get("act");
        if (context == null) {
            // With the application context, scan takes its path that starts the scanner without
            // reading a result.
            context = PalauApplication.getContext();
        }
        if ("index".equalsIgnoreCase(act)) {
            scan(context);
        } else if ("recognition".equalsIgnoreCase(act)) {
            recognition(params.get("imageurl"), listener);
        } else if ("showresult".equalsIgnoreCase(act)) {
            showResult(context, params.get("text"));
        } else if ("createQRCodeWithLogo".equalsIgnoreCase(act)) {
            HashMap<String, Object> back = new HashMap<>();
            Bitmap bitmap = createQRCodeWithLogo(context, params.get("link"));
            // "1" only when a bitmap was produced; otherwise the response is null.
            back.put("code", bitmap != null ? "1" : "0");
            back.put("response", bitmap);
            if (listener != null) {
                listener.onBack(back, context);
            }
        }
    }

    private void scan(final Context context) {
        Intent intent = new Intent(context, CustomScanActivity.class);
        // Without a ComponentActivity there is no result registry, so the scanner starts in a new
        // task and its result is not read.
        if (!(context instanceof ComponentActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        final ComponentActivity activity = (ComponentActivity) context;
        // A one-slot array lets the callback reach the launcher, which is assigned only after
        // register returns, so it can unregister itself.
        final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> launcher = activity.getActivityResultRegistry().register(
                TAG + System.currentTimeMillis(), new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Unregisters first on every result, so each registration serves exactly
                        // one launch.
                        holder[0].unregister();
                        Intent data = result.getData();
                        String text = null;
                        if (data != null) {
                            if (result.getResultCode() == ALBUM_RESULT) {
                                text = data.getStringExtra("AlbumResult");
                            } else if (result.getResultCode() == Activity.RESULT_OK) {
                                text = data.getStringExtra(Intents.Scan.RESULT);
                            }
                        }
                        // Cancelled scans and empty text end here silently.
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // Only http and https text is dispatched as a link; anything else is shown
                        // in the result dialog.
                        if (text.startsWith("http://") || text.startsWith("https://")) {
                            Dispatcher.dispatch(text, activity);
                        } else {
                            showResult(activity, text);
                        }
                    }
                });
        holder[0] = launcher;
        launcher.launch(intent);
    }

    private void showResult(Context context, String text) {
        IosAlertDialog dialog = new IosAlertDialog(context);
        dialog.builder();
        dialog.setTitle("扫描结果");
        dialog.setMsg(text);
        dialog.setPositiveButton("确定", null);
        dialog.show();
    }

    private void recognition(String imageUrl, final Dispatcher.OnBackListener listener) {
        if (TextUtils.isEmpty(imageUrl)) {
            // An empty URL is answered at once on the calling thread with code "0" and an empty
            // response.
            backRecognition(null, listener);
            return;
        }
        final File dir = new File(PalauApplication.getContext().getCacheDir(), "qrcode");
        // A millisecond-stamped name keeps requests from reusing a file from earlier ones.
        final String fileName = "recognition_" + System.currentTimeMillis() + ".jpg";
        if (imageUrl.startsWith("data:")) {
            // Everything after the first comma is taken as the payload. For example,
            // "data:image/png;base64,XYZ" gives "XYZ"; with no comma, indexOf returns -1 and the
            // whole string is used.
            final String base64 = imageUrl.substring(imageUrl.indexOf(',') + 1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    try {
                        // The decoder reads from a path, so the bytes are written to a file first.
                        // Any failure leaves text null, which is still answered with code "0".
                        dir.mkdirs();
                        File file = new File(dir, fileName);
                        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(bytes);
                        fos.close();
                        text = QRCodeDecoder.syncDecodeQRCode(file.getAbsolutePath());
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postRecognition(text, listener);
                }
            }).start();
            return;
        }
        NetworkUtils.Download(imageUrl, new FileCallBack(dir.getAbsolutePath(), fileName) {
            @Override
            public void inProgress(float progress) {
            }

            @Override
            public void onError(Call call, Exception e) {
                // A download failure is answered with code "0".
                backRecognition(null, listener);
            }

            @Override
            public void onResponse(final File file) {
                // Decoding runs on its own thread, and the answer comes back through mainHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String text = QRCodeDecoder.syncDecodeQRCode(file.getAbsolutePath());
                        file.delete();
                        postRecognition(text, listener);
                    }
                }).start();
            }
        });
    }

    private void postRecognition(final String text, final Dispatcher.OnBackListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                backRecognition(text, listener);
            }
        });
    }

    private void backRecognition(String text, Dispatcher.OnBackListener listener) {
        if (listener == null) {
            return;
        }
        HashMap<String, Object> back = new HashMap<>();
        // "0" for null or empty text. The response is never null, so listeners can read it as a
        // String.
        back.put("code", TextUtils.isEmpty(text) ? "0" : "1");
        back.put("response", text == null ? "" : text);
        // The context is passed as null here, unlike the createQRCodeWithLogo answer.
        listener.onBack(back, null);
    }

    /**
     * The QR code of link with the app icon in its middle, or null.
     */
    private Bitmap createQRCodeWithLogo(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The highest error-correction level lets the code still scan with the centre covered
            // by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Keeps a one-module quiet zone around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE, hints);
            int[] pixels = new int[QRCODE_SIZE * QRCODE_SIZE];
            for (int y = 0; y < QRCODE_SIZE; y++) {
                for (int x = 0; x < QRCODE_SIZE; x++) {
                    // Row-major layout: (x = 3, y = 2) lands at index 2 × 400 + 3 = 803.
                    pixels[y * QRCODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QRCODE_SIZE, QRCODE_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QRCODE_SIZE, 0, 0, QRCODE_SIZE, QRCODE_SIZE);

            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), com.synero.module.framework.R.drawable.icon);
            if (logo != null) {
                // The logo is scaled into a centred 80 × 80 square: left = (400 − 80) / 2 = 160,
                // so it covers 160 to 240 on both axes.
                int logoSize = QRCODE_SIZE / 5;
                int left = (QRCODE_SIZE - logoSize) / 2;
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
