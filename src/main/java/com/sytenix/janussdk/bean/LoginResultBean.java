package com.sytenix.janussdk.bean;

/**
 * Outcome of a soft-phone log-in: code 200 means registered, other codes are listed in
 * enums.ResultCode.
 */
public class LoginResultBean {
    private int code;
    private String msg;

    public LoginResultBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
