/*
 * Mutable holder for a work order's first-response details: a save time, a first call time, how
 * the first response was handled, and the customer number. All of them are set through plain
 * setters.
 */
package com.sytenix.clink.model.request;

import com.sytenix.clink2.base.model.request.IBaseRequest;

public class WorkOrderContactRequest implements IBaseRequest{

    /**
     * Values for firstResponseType: unknown, handled by phone, or handled without phone.
     */
    public static final int HANDLE_UNKNOWN = -1;//未知
    public static final int HANDLE_BY_TEL = 1;//电话处理
    public static final int HANDLE_WITHOUT_TEL = 2;//非电话处理
    /**
     * Both times stay at 0 until a setter assigns them, and the response type starts as
     * HANDLE_UNKNOWN.
     */
    private long firstHandleSaveTime = 0;
    private long firstCallTime = 0;//首次通话时间
    private int firstResponseType = HANDLE_UNKNOWN;//默认未知
    /**
     * Null until setCustomerNumber is called.
     */
    private String customerNumber;



    public long getFirstHandleSaveTime() {
        return firstHandleSaveTime;
    }

    public void setFirstHandleSaveTime(long firstHandleSaveTime) {
        this.firstHandleSaveTime = firstHandleSaveTime;
    }



    public long getFirstCallTime() {
        return firstCallTime;
    }

    public void setFirstCallTime(long firstCallTime) {
        this.firstCallTime = firstCallTime;
    }

    public int getFirstResponseType() {
        return firstResponseType;
    }

    public void setFirstResponseType(int firstResponseType) {
        this.firstResponseType = firstResponseType;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }
}
