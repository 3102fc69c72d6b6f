/*
 * Wraps another RequestBody and reports upload progress: writeTo puts a counting sink between
 * OkHttp's sink and the wrapped body, and each chunk written calls the listener with the running
 * byte total and the total length.
 */
package com.galvomex.agent.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 请求Body体
 */

public class ProgressRequestBody extends RequestBody {
    private RequestBody mRequestBody;
    private OnProgressListener mProgressListener;

    public ProgressRequestBody(RequestBody requestBody, OnProgressListener progressListener) {
        mRequestBody = requestBody;
        mProgressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return mRequestBody.contentLength();
        } catch (IOException e) {
            // Reports -1, OkHttp's unknown-length value, when the wrapped body cannot give its
            // length, so listeners must handle -1.
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        CountingSink countingSink = new CountingSink(bufferedSink);
        BufferedSink buffer = Okio.buffer(countingSink);
        mRequestBody.writeTo(buffer);
        // Flush pushes the bytes still held in the Okio buffer through the counting sink; without
        // it the tail of the body could stay unwritten and uncounted.
        buffer.flush();
    }

    public interface OnProgressListener {
        void OnProgress(long byteWrite, long contentLen);
    }

    protected final class CountingSink extends ForwardingSink {
        private long byteWrite;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Running total across chunks: writes of 8192 then 1808 bytes on a 10000-byte body
            // report (8192, 10000) then (10000, 10000).
            byteWrite += byteCount;
            mProgressListener.OnProgress(byteWrite, contentLength());
        }
    }
}
