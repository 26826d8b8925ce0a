/*
 * Read-only row of the task record list, filled by parsing. Only createTime is boxed; the int
 * fields become 0 when the server leaves them out.
 */
package com.sytenix.clink2.ui.tel.bean;

/**
 * One row of the task records list from /api/task_inventory. createTime is epoch milliseconds.
 */
public class TaskRecordBean {
    private int id;
    private String name;
    private String formName;
    /**
     * Long rather than long, so a row without a time holds null, and unboxing it throws. When it
     * is set, it is already in milliseconds and can go straight to new Date(createTime).
     */
    private Long createTime;
    private String customerName;
    private String customerTel;
    /**
     * Listen status, see TaskListenerDefine.
     */
    private int status;
    /**
     * A separate code from the listen status above; the two must not be mixed up when rows are
     * filtered or labelled.
     */
    private int taskStatus;
    private String assignClient;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFormName() {
        return formName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getAssignClient() {
        return assignClient;
    }
}
