/*
 * Plain bean for one talk record with a visitor. Its getters mix two null policies: qname, cno and
 * clientName fall back to an empty string, while every other getter returns its field as stored,
 * null included.
 */
package com.sytenix.clink2.ui.session.model.response;

/**
 * 与用户交谈信息
 */

public class SessionVisitTalkInfoBean {
    /**
     * The explicit null initializers match Java's defaults and change nothing.
     */
    private String mainUniqueId = null;
    private Long startTime = null;
    private Long endTime = null;


    /**
     * Returns "" rather than null, so text binding needs no null check; the same holds for getCno
     * and getClientName.
     */
    public String getQname() {
        return qname == null ? "" : qname;
    }

    public void setQname(String qname) {
        this.qname = qname;
    }

    public String getCno() {
        return cno == null ? "" : cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getClientName() {
        return clientName == null ? "" : clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    private String qname;
    private String cno;
    private String clientName;

    /**
     * invite and transfer are boxed, so null means unset and unboxing them while unset throws
     * NullPointerException.
     */
    private Integer invite = null;
    private Integer transfer = null;

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public void setMainUniqueId(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getInvite() {
        return invite;
    }

    public void setInvite(Integer invite) {
        this.invite = invite;
    }

    public Integer getTransfer() {
        return transfer;
    }

    public void setTransfer(Integer transfer) {
        this.transfer = transfer;
    }

    public Integer getContactType() {
        return contactType;
    }

    public void setContactType(Integer contactType) {
        this.contactType = contactType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private Integer contactType = null;
    private String remark = null;
}
