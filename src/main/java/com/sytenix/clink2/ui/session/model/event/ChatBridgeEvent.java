/*
 * Event naming a session id and a visitor id, both fixed at construction.
 */
package com.sytenix.clink2.ui.session.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class ChatBridgeEvent implements BaseEvent {

    /**
     * Event name string; by its value it matches an incoming "chatBridge" event.
     */
    public static final String EVENT = "chatBridge";

    private String mainUniqueId;

    private String visitorId;

    public ChatBridgeEvent(String mainUniqueId, String visitorId) {
        this.mainUniqueId = mainUniqueId;
        this.visitorId = visitorId;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public String getVisitorId() {
        return visitorId;
    }
}
