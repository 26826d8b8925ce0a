/*
 * Immutable event carrying a session's main unique id, a cno string and an automatic transfer
 * time. The time is a boxed Integer, so it can be null, and a caller must check it before unboxing
 * to int.
 */
package com.sytenix.clink2.ui.session.model;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class RefreshSessionEvent implements BaseEvent {
    private String mainUniqueId;
    private String cno;
    private Integer autoTransferTime;

    public RefreshSessionEvent(String mainUniqueId, String cno, Integer autoTransferTime) {
        this.mainUniqueId = mainUniqueId;
        this.cno = cno;
        this.autoTransferTime = autoTransferTime;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public String getCno() {
        return cno;
    }

    public Integer getAutoTransferTime() {
        return autoTransferTime;
    }
}
