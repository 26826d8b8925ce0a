package com.sytenix.clink2.ui.customer.model.bean;

/**
 * One contact with a customer (GET /api/contact): who handled it, when, and through which
 * source. Times are in seconds.
 */
public class CustomerContactResult {

    private String clientName;
    private String cno;
    private int startTime;
    private int endTime;
    /**
     * Code of base.data.Source.
     */
    private int source;

    public String getClientName() {
        return clientName;
    }

    public String getCno() {
        return cno;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getSource() {
        return source;
    }
}
