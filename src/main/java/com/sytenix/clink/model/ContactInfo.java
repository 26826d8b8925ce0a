package com.sytenix.clink.model;

/**
 * 工单联系历史
 * userName : 客户名称（由页面填入当前工单的客户名称）
 * customerNumber : 客户号码
 * status : 通话状态（30 座席未接听，31 座席接听，32 客户未接听，33 双方接听）
 * startTime : 开始时间（秒）
 * endTime : 结束时间（秒）
 * bridgeDuration : 通话时长（秒）
 */
public class ContactInfo {
    private String userName;
    private String customerNumber;
    private int status;
    private long startTime;
    private long endTime;
    private int bridgeDuration;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public int getStatus() {
        return status;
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
}
