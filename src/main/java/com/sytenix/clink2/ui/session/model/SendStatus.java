/*
 * Maps message send states to integer codes; withdraw is declared first but has code 3, so
 * ordinal() does not match getType().
 */
package com.sytenix.clink2.ui.session.model;

public enum SendStatus {

    withdraw(3),
    send(1),
    receive(2)
    ;

    private int type;

    public int getType() {
        return type;
    }

    SendStatus(int type) {
        this.type = type;
    }
}
