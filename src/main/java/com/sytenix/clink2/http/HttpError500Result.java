package com.sytenix.clink2.http;

/**
 * Error body of a 5xx reply; error is the text shown to the user.
 */
public class HttpError500Result {

    private String error;

    public String getError() {
        return error;
    }
}
