package com.sytenix.clink2.ui.tel.bean;

/**
 * The agent's call status from the client status endpoint: IDLE or PAUSE with its reason.
 */
public class CallStatus {
    private String status;
    private String statusDetails;

    public String getStatus() {
        return status;
    }

    public String getStatusDetails() {
        return statusDetails;
    }
}
