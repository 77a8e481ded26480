/*
 * Reports download progress from inside OkHttp. intercept lets the call proceed and then swaps the
 * response body for a wrapper whose source reports to the listener after every read. The total
 * only grows as the caller consumes the body, so progress follows actual reading rather than
 * network arrival.
 */
package com.torleto.pt.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps each response body so that reading it reports the bytes read so far to the listener.
 */
public class DownloadProgressInterceptor implements Interceptor {

    private final DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        // A response without a body has nothing to count and is passed on untouched.
        if (originalResponse.body() == null) {
            return originalResponse;
        }
        // newBuilder keeps the status and headers and replaces only the body.
        return originalResponse.newBuilder()
                .body(new DownloadProgressResponseBody(originalResponse.body(), listener))
                .build();
    }

    /**
     * Passes the body through unchanged and reports after every read: the running total, the
     * content length (-1 when unknown) and whether the end was reached.
     */
    private static class DownloadProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final DownloadProgressListener progressListener;
        private BufferedSource bufferedSource;

        DownloadProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is wrapped once and cached, so every caller of source() shares one buffer
            // and one running total; wrapping it again on each call would restart the count at
            // zero.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        @Override
        public void close() {
            responseBody.close();
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total for this source; it lives as long as the cached source does.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns -1 once the source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // Example: a 1000-byte body read as 600 bytes, then 400, then end gives
                        // (600, 1000, false), (1000, 1000, false) and (1000, 1000, true). The
                        // listener runs on whatever thread reads the body.
                        progressListener.onDownload(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
