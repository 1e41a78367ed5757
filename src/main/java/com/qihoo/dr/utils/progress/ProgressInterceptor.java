/*
 * Each response that passes through has its body swapped for a ProgressBody. Code and headers
 * carry over through newBuilder, and type and length come straight from the wrapped body. Only
 * reads go through the forwarding source that notifies the listener.
 */
package com.qihoo.dr.utils.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Network interceptor that reports every read of the response body to the listener.
 */
public final class ProgressInterceptor implements Interceptor {

    private final ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The listener runs on whichever thread reads the body, because it is called from inside
        // read and not from here.
        return response.newBuilder().body(new ProgressBody(response.body())).build();
    }

    private final class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The buffered wrapper is built once and cached, so every caller of source() reads
            // from the same buffer over body.source().
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // This runs after every read, including the last one that returns -1 at
                        // the end of the body. No byte count is passed, so the listener has to
                        // measure progress itself.
                        listener.onProgress();
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
