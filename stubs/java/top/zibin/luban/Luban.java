// Stand-in for Luban (top.zibin.luban.Luban): compresses each loaded image on a worker thread with BitmapFactory
// (sample size from the image's long side, JPEG quality 60) into the target dir; files of ignoreBy KB or less,
// and paths the filter rejects, come back as they are. Listener calls arrive on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private final Context context;
    private final List<File> files;
    private final int leastCompressSize;
    private final String targetDir;
    private final CompressionPredicate predicate;
    private final OnCompressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        this.context = builder.context;
        this.files = builder.files;
        this.leastCompressSize = builder.leastCompressSize;
        this.targetDir = builder.targetDir;
        this.predicate = builder.predicate;
        this.listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Each file gets its own new thread, so results can arrive in any order. Luban itself runs the
     * loaded files one after another on AsyncTask's serial executor.
     */
    private void launch() {
        for (final File file : files) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress(file);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private File compress(File source) throws IOException {
        String path = source.getAbsolutePath();
        if (predicate != null && !predicate.apply(path)) {
            return source;
        }
        if (source.length() <= leastCompressSize * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("cannot decode image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Output is always JPEG at quality 60, with no EXIF rotation. Luban itself turns JPEGs by
        // their orientation tag, and with setFocusAlpha it can save PNG to keep transparency.
        File target = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }

    private static int computeSize(int width, int height) {
        int srcWidth = width % 2 == 1 ? width + 1 : width;
        int srcHeight = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int leastCompressSize = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder ignoreBy(int size) {
            this.leastCompressSize = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
