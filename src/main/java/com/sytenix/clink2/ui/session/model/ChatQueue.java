package com.sytenix.clink2.ui.session.model;

/**
 * A chat queue a visitor can wait in, as listed by /api/chat_session/queue_info.
 */
public class ChatQueue {
    private String name;
    private String qno;

    public String getName() {
        return name;
    }

    public String getQno() {
        return qno;
    }
}
