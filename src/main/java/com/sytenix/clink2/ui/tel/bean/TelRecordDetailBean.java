/*
 * Read-only detail of one call, filled by parsing. No value is derived: times and durations are
 * returned as stored, so callers do any formatting or unit conversion themselves.
 */
package com.sytenix.clink2.ui.tel.bean;

/**
 * Detail of one call from /api/cdr/{mainUniqueId}. Times are epoch seconds, durations seconds.
 */
public class TelRecordDetailBean {
    /**
     * cdrIb for inbound, anything else outbound.
     */
    private String type;
    private String customerNumber;
    private String customerNumberEncrypt;
    private String hotline;
    private int status;
    /**
     * Seconds, so multiply by 1000 for Date or other millisecond APIs.
     */
    private long startTime;
    /**
     * Both durations are whole seconds. For example, 125 shows as 2 min 5 s once it is split with
     * division and remainder by 60.
     */
    private int bridgeDuration;
    private int totalDuration;
    /**
     * A primitive boolean, so a response without this field reads as false.
     */
    private boolean customerHangup;
    private String ivrName;
    /**
     * Null when the call has no recording in the response, so check it before building a playback
     * request.
     */
    private String recordFile;

    public String getType() {
        return type;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerNumberEncrypt() {
        return customerNumberEncrypt;
    }

    public String getHotline() {
        return hotline;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getBridgeDuration() {
        return bridgeDuration;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public boolean isCustomerHangup() {
        return customerHangup;
    }

    public String getIvrName() {
        return ivrName;
    }

    public String getRecordFile() {
        return recordFile;
    }
}
