package com.sytenix.clink2.base.model.bean;

import rx.functions.Func1;

/**
 * Common wrapper of the backend's JSON replies. The older endpoints fill status (200 on success)
 * and message ("OK"); the new-architecture ones fill code (200 on success) and message ("成功").
 * The payload is in result, typed by the caller.
 */
public class HttpCommonResult<T> {

    private int status;
    private int code;
    private String message;
    private T result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    /**
     * Either success flag counts: status 200 from the older endpoints or code 200 from the new
     * architecture. Subclasses with an inner status add their own check.
     */
    public boolean isSusccess() {
        return status == 200 || code == 200;
    }

    /**
     * Converts a whole reply into the one value an observer wants, for example the id of the
     * payload. Used as the convert function of HttpRequest.changeThread.
     */
    public static abstract class GetResultData<T, R> implements Func1<HttpCommonResult<T>, R> {

        @Override
        public R call(HttpCommonResult<T> result) {
            return onGetResultData(result);
        }

        public abstract R onGetResultData(HttpCommonResult<T> result);
    }
}
