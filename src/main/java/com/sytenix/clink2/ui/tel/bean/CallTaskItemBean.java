/*
 * Read-only customer row of a call task, filled by parsing. taskStatus is the only field with a
 * setter, so it is the one value the app can change after the row is loaded.
 */
package com.sytenix.clink2.ui.tel.bean;

/**
 * One customer of an outbound call task. taskStatus 0 means still to call.
 */
public class CallTaskItemBean {
    private int id;
    private int taskId;
    private String customerName;
    private String customerTel;
    private String encryptTel;
    private int taskStatus;

    public int getId() {
        return id;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getEncryptTel() {
        return encryptTel;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    /**
     * Changes only this object in memory; it sends nothing to the server.
     */
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
}
