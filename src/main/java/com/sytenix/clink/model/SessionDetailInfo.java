package com.sytenix.clink.model;

/**
 * One name/value row of the session detail page.
 */
public class SessionDetailInfo {
    private String key;
    private String value;

    public SessionDetailInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
