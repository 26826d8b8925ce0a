package com.sytenix.clink2.ui.customer.model.bean;

/**
 * One row of the customer list (GET /api/customer).
 */
public class CustomerResult {

    private int id;
    private String name;
    /**
     * Code of CustomerDetailResult.ShareType; null when the customer has no share setting.
     */
    private Integer shareType;
    /**
     * Whom the customer is shared with, shown after the share type.
     */
    private String share;
    /**
     * Time of the last contact in milliseconds; 0 when there was none.
     */
    private long lastContactTime;
    /**
     * Id of the customer's current stage.
     */
    private int phaseId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getShareType() {
        return shareType;
    }

    public String getShare() {
        return share;
    }

    public long getLastContactTime() {
        return lastContactTime;
    }

    public int getPhaseId() {
        return phaseId;
    }
}
