/*
 * Numbers the handled and not-handled states of an outbound call, and resolves a code back to its
 * state.
 */
package com.sytenix.clink.model;

public enum OutCallHandleType {
    isHandled(1), notHandled(2);

    private int type;

    OutCallHandleType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns null for any code other than 1 or 2, including the default 0.
     */
    public static OutCallHandleType getHandleType(int code) {
        for (OutCallHandleType outCallHandleType : OutCallHandleType.values()) {
            if (outCallHandleType.getType() == code) {
                return outCallHandleType;
            }
        }
        return null;
    }
}
