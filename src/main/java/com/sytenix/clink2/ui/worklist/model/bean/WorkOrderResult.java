package com.sytenix.clink2.ui.worklist.model.bean;

import java.util.List;

/**
 * One row of the work-order list (GET /api/ticket): the order and the status of each of its
 * task nodes.
 */
public class WorkOrderResult {

    private int id;
    private String topic;
    private String workflowName;
    private String customerName;
    private int level;
    /**
     * 1 when the order has timed out.
     */
    private int timeout;
    private String createTime;
    private List<StatusBean> status;

    public int getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getLevel() {
        return level;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<StatusBean> getStatus() {
        return status;
    }

    /**
     * A task node of a listed order; the same node fields as in the order detail.
     */
    public static class StatusBean extends WorkOrderScanResult.StatusBean {
    }
}
