/*
 * Turns an HTTP response into a file on disk for the Callback base type. parseNetworkResponse
 * hands the response to saveFile, which streams the body into destFileDir/destFileName and posts
 * progress fractions to inProgress through the HttpUtils delivery; subclasses supply inProgress.
 */
package com.synero.module.framework.network.callback;

import com.synero.module.framework.network.HttpUtils;
import com.synero.module.framework.network.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {

    private String destFileDir;
    private String destFileName;


    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;

    }


    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        return saveFile(response);
    }

    @Override
    public abstract void inProgress(float progress);

    /**
     * Creates the directory when it is missing and overwrites any file of the same name. If an
     * IOException happens mid-copy, the partly written file is left in place and both streams are
     * still closed in finally.
     */
    public File saveFile(Response response) throws IOException {

        InputStream is = null;
        byte[] buf = new byte[2048];

        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // OkHttp reports -1 when the server sends no length; the check in the loop then skips
            // every progress report.
            final long total = response.body().contentLength();
            L.e("" + total);
            long sum = 0;

            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);

            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                if (total <= 0) continue;
                // sum changes on each pass, so a final copy is captured for the posted Runnable.
                // With a total of 4096 bytes and two full 2048-byte reads, the posts carry 0.5 and
                // then 1.0.
                final long finalSum = sum;
                HttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum * 1.0f / total);
                    }
                });
            }
            fos.flush();
            return file;

        } finally {

            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }

        }


    }
}
