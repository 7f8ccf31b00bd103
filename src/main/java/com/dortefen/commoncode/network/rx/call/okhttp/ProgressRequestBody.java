/*
 * Wraps a request body so that each chunk OkHttp writes is counted and reported to a
 * ProgressCallback. Content type and length come from the wrapped body.
 */
package com.dortefen.commoncode.network.rx.call.okhttp;

import com.dortefen.commoncode.network.rx.ProgressCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传进度请求内容，转换原内容生成可获取进度数据的请求体
 */
public class ProgressRequestBody extends RequestBody {

    //实际的待包装请求体
    private RequestBody body;
    //进度回调接口
    private ProgressCallback callback;

    public ProgressRequestBody(RequestBody body, ProgressCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        body.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the buffer through CountingSink, so the last
        // progress report happens before writeTo returns.
        bufferedSink.flush();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    private class CountingSink extends ForwardingSink {
        private long bytesWritten = 0L;
        private long totalBytes = 0L;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            // For a 3000-byte body written in chunks of 2048 and 952 bytes, the callback gets
            // (2048, 3000) and then (3000, 3000).
            super.write(source, byteCount);

            // The total is read on the first write. An unknown length of -1 is stored once, but a
            // length of 0 is read again on every write.
            if(totalBytes == 0)
                totalBytes = ProgressRequestBody.this.contentLength();
            //增加当前写入的字节数
            bytesWritten += byteCount;
            //回调上传接口
            if(callback != null)
                callback.onUploadProgress(bytesWritten,totalBytes);
        }
    }
}
