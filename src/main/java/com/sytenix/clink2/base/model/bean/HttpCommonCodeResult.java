package com.sytenix.clink2.base.model.bean;

/**
 * Inner result of the chat and phone-binding replies: code 0 means success, msg explains a
 * failure.
 */
public class HttpCommonCodeResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
