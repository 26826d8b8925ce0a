/*
 * Transfer targets, each bound to a fixed numeric code returned by getType.
 */
package com.sytenix.clink2.ui.session.model;

public enum TransferType {
    STAFF_GROUP(1), STAFF(2), AUTO(3);

    private int type;

    TransferType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
