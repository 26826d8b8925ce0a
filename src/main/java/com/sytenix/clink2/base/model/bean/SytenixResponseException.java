package com.sytenix.clink2.base.model.bean;

/**
 * The error an observer of HttpRequest.changeThread receives: the HTTP status (-1 when there was
 * no HTTP reply) and the message shown to the user.
 */
public class SytenixResponseException extends RuntimeException {

    /**
     * HTTP status the server refuses a request with when the agent lacks the permission.
     */
    private static final int STATUS_NO_PERMISSION = 403;

    private final int code;

    public SytenixResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public boolean noPermission() {
        return code == STATUS_NO_PERMISSION;
    }
}
