package com.sytenix.clink2.ui.mine.model.bean;

/**
 * One telephone of the agent (GET /api/client_tel); isBind is 1 for the number calls are bound to.
 */
public class BindTelInfoBean {

    private int isBind;
    private String tel;

    public int getIsBind() {
        return isBind;
    }

    public String getTel() {
        return tel;
    }
}
