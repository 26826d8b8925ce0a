/*
 * Numbers the kinds of contact-trend entries, and resolves a code back to its constant, returning
 * null when no constant has that code.
 */
package com.sytenix.clink.model;

/**
 * 联系人动态类型
 */
public enum ContactTrendType {
    /**
     * order(5) is declared after business(6); the lookup matches on value, so this order is
     * harmless.
     */
    call(1), session(2), message(3), mail(4),business(6),order(5);

    private int type;

    ContactTrendType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static ContactTrendType getContactTrendTypeByCode(int code) {
        for (ContactTrendType contactTrendType : ContactTrendType.values()) {
            if (contactTrendType.getType() == code) {
                return contactTrendType;
            }
        }
        return null;
    }
}
