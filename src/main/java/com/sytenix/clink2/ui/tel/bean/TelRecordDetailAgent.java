/*
 * Read-only data of one agent's part in a call, filled by parsing. There are no setters and no
 * derived values; each getter returns its field as stored.
 */
package com.sytenix.clink2.ui.tel.bean;

/**
 * One agent leg of a call from /api/cdr_detail/{mainUniqueId}. Times are epoch seconds.
 */
public class TelRecordDetailAgent {
    private String clientNumber;
    private String clientName;
    private String cno;
    /**
     * In seconds. The length of the leg is endTime minus startTime, for example 1090 - 1000 = 90
     * seconds. Multiply by 1000 for millisecond APIs.
     */
    private long startTime;
    private long endTime;
    /**
     * An int, so it is 0 when absent, which cannot be told apart from a leg with no connected
     * time.
     */
    private int bridgeDuration;
    private String callType;
    /**
     * status and sipCause are passed on as the server's text, without mapping to codes here.
     */
    private String status;
    private String sipCause;
    private String remember;

    public String getClientNumber() {
        return clientNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public String getCno() {
        return cno;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getBridgeDuration() {
        return bridgeDuration;
    }

    public String getCallType() {
        return callType;
    }

    public String getStatus() {
        return status;
    }

    public String getSipCause() {
        return sipCause;
    }

    public String getRemember() {
        return remember;
    }
}
