/*
 * Streams a file as an application/octet-stream request body in 8 KB chunks. After each chunk it
 * tells the observer how many bytes have been written out of the file's length. Each call to
 * writeTo reopens the file and counts from zero, so a body written more than once reports its
 * progress from the start again.
 */
package com.synero.module.upload;

import com.synero.module.retrofit.api.FileUploadObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file part that reports to the observer how much of it was written.
 */
public class UploadFileRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8192;
    private final File file;
    private final FileUploadObserver<?> fileUploadObserver;

    public UploadFileRequestBody(File file, FileUploadObserver<?> fileUploadObserver) {
        this.file = file;
        this.fileUploadObserver = fileUploadObserver;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // The declared length is the file's size on disk; File.length returns 0 for a missing
        // file.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                if (fileUploadObserver != null) {
                    // Reported after every chunk. With full reads, a 20,000-byte file reports
                    // 8192, 16384, then 20000, each against a total of 20000.
                    fileUploadObserver.onProgressChange(written, total);
                }
            }
        }
    }
}
