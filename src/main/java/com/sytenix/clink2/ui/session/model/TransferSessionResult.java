package com.sytenix.clink2.ui.session.model;

/**
 * Outcome of a transfer request: code 0 means the transfer was made, otherwise msg says why not.
 */
public class TransferSessionResult {
    private int code;
    private String msg;

    public boolean transferSessionSuccess() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }
}
