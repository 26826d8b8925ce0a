package com.sytenix.clink.model.response;

/**
 * Reply of the promotion service, which wraps its payload as {success, message, data} instead of
 * the {status/code, message, result} of HttpCommonResult. It is no IBaseResponse, so an
 * unsuccessful reply still reaches success() and the caller checks isSuccess.
 */
public class PromotionResponse<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
