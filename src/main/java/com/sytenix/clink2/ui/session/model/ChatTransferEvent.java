/*
 * Pairs a session's main unique id with a TransferStatus to describe a transfer state change; both
 * fields have setters and neither is checked for null. Unlike the other event types here, it does
 * not implement BaseEvent.
 */
package com.sytenix.clink2.ui.session.model;

public class ChatTransferEvent {
    private String mainUniqueId;
    private TransferStatus status;

    public ChatTransferEvent(String uniqueId, TransferStatus status) {
        mainUniqueId = uniqueId;
        this.status = status;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public void setMainUniqueId(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public TransferStatus getStatus() {
        return status;
    }

    public void setStatus(TransferStatus status) {
        this.status = status;
    }
}
