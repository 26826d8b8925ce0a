/*
 * Maps numeric call-permission codes to constants with labels. getType returns the constant with
 * the matching code and falls back to CLOSE, so 7 reads as CLOSE.
 */
package com.sytenix.clink2.state;

public enum CallPower {
    CLOSE(0, "关闭"),
    ALL(1, "无限制"),
    COUNTRY(2, "国内长途"),
    CITY(3, "国内本地");
    public int code;
    public String text;

    CallPower(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public static CallPower getType(int code) {
        for (CallPower type : CallPower.values()) {
            if (code == type.code) {
                return type;
            }
        }
        return CLOSE;
    }
}
