/*
 * Carries one entry of a contact's activity feed as plain fields, with derived enum views computed
 * on each call. dynamicType resolves through ContactTrendType, contactType through both
 * ContactTrendSessionType and Source, and cdrStatus through CallStatus. The raw ints stay the
 * stored values, so setting a code immediately changes what the derived getters return.
 */
package com.sytenix.clink.model;

import com.sytenix.clink2.base.data.Source;

import java.util.ArrayList;

/**
 * 联系人动态
 */
public class ContactTrendInfo {

    private int dynamicType;            // 动态类型
    private String uniqueId;        // 呼叫中心 CDR 的唯一标识
    private long startTime;        // 开始时间
    private long endTime;        // 结束时间
    private String cno;            // 坐席工号
    private String clientName;        // 客户名称
    private String topic;        // topic
    private String recordFile;        // 录音文件
    private int cdrStatus;        // 呼叫中心 CDR 流转状态
    private String mainUniqueId;        // 主 uniqueId

    /**
     * Returns null for a code ContactTrendType does not list, such as 0 when dynamicType was never
     * set, or 7.
     */
    public ContactTrendType getContactTrendType() {
        return ContactTrendType.getContactTrendTypeByCode(dynamicType);
    }

    /**
     * Uses the int valueOf overload, which returns null when no channel has this code, for example
     * the default 0.
     */
    public ContactTrendSessionType getContactTrendSessionType(){
        return ContactTrendSessionType.valueOf(contactType);
    }

    /**
     * Resolves the same contactType code as getContactTrendSessionType, but through Source.
     */
    public Source getSource(){
        return Source.getByCode(contactType);
    }

    /**
     * Only callType 1 counts as inbound; the default 0 and every other value read as not inbound.
     */
    public boolean callIsIn() {
        return callType == 1;
    }

    /**
     * 联系人动态 所用字段
     */
    private int callType;

    //业务看前端枚举
    private int contactType;
    /**
     * relevanceList ：CDR动态 关联工单动态列表
     */
    private ArrayList<ContactTrendReferenceInfo> relevanceList;

    private String dynamicId;

    private String visitorId;

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public void setRecordFile(String recordFile) {
        this.recordFile = recordFile;
    }

    public int getCdrStatus() {
        return cdrStatus;
    }
    /**
     * Never null, because unknown or unset cdrStatus codes map to CallStatus.unknown.
     */
    public CallStatus getCallStatus(){
        return CallStatus.getCallStatusByType(cdrStatus);
    }

    public void setCdrStatus(int cdrStatus) {
        this.cdrStatus = cdrStatus;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public void setMainUniqueId(String mainUniqueId) {
        this.mainUniqueId = mainUniqueId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    /**
     * Returns null until setRelevanceList has been called; the stored list is handed out without
     * copying.
     */
    public ArrayList<ContactTrendReferenceInfo> getRelevanceList() {
        return relevanceList;
    }

    public void setRelevanceList(ArrayList<ContactTrendReferenceInfo> relevanceList) {
        this.relevanceList = relevanceList;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
