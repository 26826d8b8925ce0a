/*
 * Carries the id of a session for the "chatClose" event named by EVENT.
 */
package com.sytenix.clink2.ui.session.model.event;

public class ChatCloseEvent {
    public static final String EVENT = "chatClose";

    private String mainUniqueId;

    public ChatCloseEvent(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }
}
