package com.sytenix.clink2.ui.tel.bean;

/**
 * Body of a call-control reply: code 0 means done, otherwise msg says why not.
 */
public class TelCallResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
