package com.sytenix.clink2.util;

import com.sytenix.clink2.http.HttpRequest;

/**
 * The hidden test mode of the log-in screen. While it is on, KtInterceptor adds the stored test
 * header to every request. The mode lasts for the process; the header name and value are kept in
 * SPUtils.
 */
public class TestTool {
    public static final String KEY_KT_HEADER = "sytenix_kt_header";
    public static final String KEY_KT_HEADER_VALUE = "sytenix_kt_header_value";

    private static volatile boolean inTest = false;

    private TestTool() {
    }

    public static boolean isInTest() {
        return inTest;
    }

    /**
     * Turns test mode on. A log-in screen whose header row is hidden sends empty header values,
     * so no header goes out while the screen says test mode is off.
     */
    public static void addToTest() {
        inTest = true;
    }

    /**
     * Stores the header name and value and has the HTTP client read them again.
     */
    public static void updateKtHeader(String header, String value) {
        SPUtils.getInstance().put(KEY_KT_HEADER, header == null ? "" : header);
        SPUtils.getInstance().put(KEY_KT_HEADER_VALUE, value == null ? "" : value);
        HttpRequest.getInstance().updateKtHeader();
    }
}
