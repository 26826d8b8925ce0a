/*
 * Sits in the OkHttp chain and logs each call through LogUtils.d. It reads the level once per call
 * and logs the request line, headers and body as far as that level allows. It then passes the
 * request on and logs the reply's status, time, headers and body before returning the reply
 * unchanged. A call that fails with an IOException is logged and the exception rethrown.
 */
package com.sytenix.clink2.http.logger;

import com.sytenix.clink2.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Writes requests and replies to the debug log, as much of them as the level asks for.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /**
         * Nothing is logged.
         */
        NONE,
        /**
         * Request and reply lines only.
         */
        BASIC,
        /**
         * Lines and headers.
         */
        HEADERS,
        /**
         * Lines, headers and bodies.
         */
        BODY
    }

    /**
     * The field is volatile so that a level set from another thread is seen by later calls. It
     * starts at NONE, so nothing is logged until setLevel is called.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied to a local so that a concurrent setLevel cannot change the level halfway through
        // one call.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        RequestBody requestBody = request.body();
        LogUtils.d("--> " + request.method() + ' ' + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
        }
        if (logBody && requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is written into a separate buffer just for the log line.
            requestBody.writeTo(buffer);
            LogUtils.d(buffer.readString(charsetOf(requestBody.contentType())));
        }
        LogUtils.d("--> END " + request.method());

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtils.d("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Measures from handing the request on until proceed returns; for example, 250000000 ns
        // gives 250ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        LogUtils.d("<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null) {
            // Reads a copy of the buffered body, so the caller still receives the whole reply.
            BufferedSource source = responseBody.source();
            // Long.MAX_VALUE asks the source to buffer the entire body, so the whole reply is held
            // in memory at this point.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            LogUtils.d(buffer.clone().readString(charsetOf(responseBody.contentType())));
        }
        LogUtils.d("<-- END HTTP");
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            LogUtils.d(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charsetOf(MediaType contentType) {
        // Falls back to UTF-8 when there is no content type or it names no charset.
        return contentType != null ? contentType.charset(UTF8) : UTF8;
    }
}
