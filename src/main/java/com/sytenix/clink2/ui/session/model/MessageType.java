/*
 * Maps each message kind to a fixed integer code read through getType; the codes are sparse, with
 * no constant for 9 or for 11 to 26.
 */
package com.sytenix.clink2.ui.session.model;

public enum MessageType {
    text(1),
    image(2),
    file(3),
    video(4),
    html(5),
    button(6),
    voice(7),
    knowledgeBase(8),
    Product(10),
    investigation(27)
    ;

    private int type;
    MessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
