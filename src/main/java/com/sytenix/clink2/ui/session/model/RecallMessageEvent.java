/*
 * Event carrying the MessageBean of a recalled message, set once in the constructor and read
 * through its getter.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.event.BaseEvent;
import com.sytenix.clink2.ui.session.model.response.MessageBean;

public class RecallMessageEvent implements BaseEvent {
    private MessageBean messageBean;

    public RecallMessageEvent(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }
}
