/*
 * Wraps a stream and reports download progress after each read that returns data. Counting starts
 * at an offset, so a resumed download reports totals for the whole file. The reported total is
 * offset plus length: with offset 1000 and length 5000, reads report 1000 plus the bytes read so
 * far, against 6000.
 */
package com.dortefen.commoncode.network.rx.util;

import com.dortefen.commoncode.network.rx.ProgressCallback;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {
    private long limit = 0L;
    private long bytesRead = 0L;
    private ProgressCallback listener;

    public ProgressInputStream(InputStream in, long offset, long length, ProgressCallback listener) {
        super(in);
        // The offset is clamped before it is used, so a negative value can neither lower the total
        // nor start the count below zero.
        if (offset < 0) {
            offset = 0;
        }
        limit = length + offset;
        bytesRead = offset;
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int result = in.read();
        if (result != -1) {
            bytesRead += 1;
            if (listener != null) {
                listener.onDownloadProgress(bytesRead, limit);
            }
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        int result = in.read(buffer, byteOffset, byteCount);
        // End of stream (-1) is neither counted nor reported; skip is inherited from
        // FilterInputStream and so bypasses the count.
        if (result != -1) {
            bytesRead += result;
            if (listener != null) {
                listener.onDownloadProgress(bytesRead, limit);
            }
        }
        return result;
    }
}
