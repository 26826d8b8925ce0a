/*
 * Event pairing a queue message with a RongCloud UIMessage, so one receiver gets both the message
 * data and its displayed item. Both are set only in the constructor and never change.
 */
package com.sytenix.clink2.ui.session.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;
import com.sytenix.clink2.ui.session.model.SytenixQueueMessage;

import io.rong.imkit.model.UIMessage;

public class CancelQueueEvent implements BaseEvent {
    private SytenixQueueMessage message;

    private UIMessage uiMessage;

    public CancelQueueEvent(SytenixQueueMessage message, UIMessage uiMessage) {
        this.message = message;
        this.uiMessage = uiMessage;
    }

    public SytenixQueueMessage getMessage() {
        return message;
    }

    public UIMessage getUiMessage() {
        return uiMessage;
    }
}
