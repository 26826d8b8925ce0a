package com.sytenix.clink2.http;

/**
 * Error body of a 4xx reply; message is the text shown to the user.
 */
public class HttpError400Result {

    private String message;

    public String getMessage() {
        return message;
    }
}
