/*
 * Carries the latest message text and its time for one session, all fixed at construction.
 */
package com.sytenix.clink2.ui.session.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class UpdateLastMessageEvent implements BaseEvent {
    private String lastMessage;

    private String mMainUniqueId;

    private long time;

    /**
     * Arguments come as id, text, time, which is not the order of the fields, so callers must pass
     * the session id first.
     */
    public UpdateLastMessageEvent(String mainUniqueId, String lastMessage, long time) {
        this.lastMessage = lastMessage;
        this.time = time;
        this.mMainUniqueId = mainUniqueId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getTime() {
        return time;
    }

    public String getMainUniqueId() {
        return mMainUniqueId;
    }
}
