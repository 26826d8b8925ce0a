package com.sytenix.clink2.ui.tel.bean;

/**
 * One call record of /api/cdr, also the agent's live call from /api/client/agent_online
 * (which fills name and callType). Times are epoch seconds.
 */
public class TelRecordItemBean {
    private String mainUniqueId;
    private String uniqueId;
    /**
     * cdrIb for inbound, cdrObAgent for outbound.
     */
    private String type;
    /**
     * Live call direction: 1 inbound, otherwise outbound.
     */
    private int callType;
    private String customerName;
    private String customerNumber;
    private String customerNumberEncrypt;
    private String customerProvince;
    private String customerCity;
    private String hotline;
    private String cno;
    private String clientName;
    /**
     * Agent name of a live call.
     */
    private String name;
    private long startTime;
    private int bridgeDuration;
    private int status;
    private String recordFile;
    /**
     * 1 marks the live call row the list adds itself; never sent by the backend.
     */
    private transient int itemType;

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCallType() {
        return callType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerNumberEncrypt() {
        return customerNumberEncrypt;
    }

    public String getCustomerProvince() {
        return customerProvince;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public String getHotline() {
        return hotline;
    }

    public String getCno() {
        return cno;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getBridgeDuration() {
        return bridgeDuration;
    }

    public int getStatus() {
        return status;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
