package com.sytenix.clink2.ui.tel.bean;

/**
 * Satisfaction survey result of a call from /api/cdr_investigation/{mainUniqueId}.
 */
public class TelRecordDetailStar {
    /**
     * The keys the customer pressed.
     */
    private String keys;

    public String getKeys() {
        return keys;
    }
}
