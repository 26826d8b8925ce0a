/*
 * Adds one extra header to each request while TestTool reports a test run; its name and value come
 * from stored settings. initHeader reloads both, and the constructor calls it once.
 */
package com.sytenix.clink2.http;

import android.text.TextUtils;

import com.sytenix.clink2.util.SPUtils;
import com.sytenix.clink2.util.TestTool;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class KtInterceptor implements Interceptor {
    private String ktHeader = "";
    private String ktValue = "";

    public KtInterceptor() {
        initHeader();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Skipped unless both strings are non-empty; addHeader keeps any existing header of that
        // name.
        if (TestTool.isInTest() && !TextUtils.isEmpty(ktHeader) && !TextUtils.isEmpty(ktValue)) {
            request = request.newBuilder().addHeader(ktHeader, ktValue).build();
        }
        return chain.proceed(request);
    }

    public void initHeader() {
        this.ktHeader = SPUtils.getInstance().getString("sytenix_kt_header");
        this.ktValue = SPUtils.getInstance().getString("sytenix_kt_header_value");
    }
}
