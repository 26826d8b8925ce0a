package com.sytenix.clink2.ui.tel.bean;

/**
 * EventBus event with the agent's new call status: code (IDLE, PAUSE, CALLING, RINGING, BUSY,
 * WRAPUP or unhold) and the text to show for it.
 */
public class CallStatusEvent {
    private final String description;
    private final String code;

    public CallStatusEvent(String description, String code) {
        this.description = description;
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }
}
