/*
 * Read-only view of one task customer, filled by parsing. Only getHandleType does any work: it
 * turns the stored int code into an OutCallHandleType through that enum's lookup. Every other
 * getter returns its field as stored.
 */
package com.sytenix.clink2.ui.tel.bean;

import com.sytenix.clink.model.OutCallHandleType;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderScanResult;

import java.util.List;

/**
 * One customer of an outbound call task from /api/task_inventory/{id}: system fields, custom
 * field values and the follow-up status.
 */
public class TaskInfo {
    private int id;
    private String name;
    private String clientId;
    private String customerName;
    private String customerTel;
    private String encryptTel;
    /**
     * Kept as text as the server sends it. No conversion to a number is done here.
     */
    private String lastContactTime;
    /**
     * An int, so a missing value parses as 0, the same as a customer who has not been called.
     */
    private int callTimes;
    /**
     * Listen status, see TaskListenerDefine.
     */
    private int status;
    /**
     * A String here, unlike TaskRecordBean, which holds createTime as Long milliseconds. Two
     * screens that show both must format them differently.
     */
    private String createTime;
    /**
     * The custom field values reuse the field type of the work-order model. The list is null when
     * the server sends none.
     */
    private List<WorkOrderScanResult.FieldsBean> customize;
    /**
     * formDefault is an int and so is 0 when absent. formId is boxed and stays null when absent,
     * so check it before unboxing.
     */
    private int formDefault;
    private Integer formId;
    /**
     * 1 connected, 2 not connected, see OutCallHandleType.
     */
    private int handleType;
    private String handleStatusDetail;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClientId() {
        return clientId;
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

    public String getLastContactTime() {
        return lastContactTime;
    }

    public int getCallTimes() {
        return callTimes;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<WorkOrderScanResult.FieldsBean> getCustomize() {
        return customize;
    }

    public int getFormDefault() {
        return formDefault;
    }

    public Integer getFormId() {
        return formId;
    }

    /**
     * Null when the task has no follow-up status yet.
     */
    public OutCallHandleType getHandleType() {
        // The code is looked up again on each call rather than cached. A handleType the server
        // omits parses as 0, and 0 is what gets passed to the lookup.
        return OutCallHandleType.getHandleType(handleType);
    }

    public String getHandleStatusDetail() {
        return handleStatusDetail;
    }
}
