package com.sytenix.clink2.ui.session.model;

/**
 * How a transfer request for a session ended.
 */
public enum TransferStatus {
    ACCEPTED,
    REJECTED,
    TIMEOUT
}
