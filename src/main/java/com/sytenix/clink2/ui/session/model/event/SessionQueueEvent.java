/*
 * Carries a queue event: an action string, a session id and a content string, all fixed at
 * construction. The four constants are the action names this class defines. Nothing checks them,
 * so a receiver must compare the action against them and deal with any other value itself.
 */
package com.sytenix.clink2.ui.session.model.event;

/**
 * 排队相关的event
 */
public class SessionQueueEvent {
    public static final String CHAT_QUEUE_EVENT = "chatQueue";

    public static final String CHAT_LEAVE_QUEUE_EVENT = "chatLeaveQueue";

    public static final String CURRENT_SESSION_EVENT = "currentSession";

    public static final String CHAT_QUEUE_MESSAGE_EVENT = "chatQueueMessage";

    private String action;

    private String mainUniqueId;

    private String content;

    public SessionQueueEvent(String action, String mainUniqueId, String content) {
        this.action = action;
        this.mainUniqueId = mainUniqueId;
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public String getContent() {
        return content;
    }
}
