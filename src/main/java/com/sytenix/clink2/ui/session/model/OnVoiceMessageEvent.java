/*
 * Event carrying only a voice message URL, fixed at construction with no setter.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class OnVoiceMessageEvent implements BaseEvent {
    private String url;

    public OnVoiceMessageEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
