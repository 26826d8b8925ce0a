/*
 * Describes one work order or business opportunity linked to a contact record; relevanceType
 * decides which. The ticket status, tag and node lists belong to the work-order case, and
 * customize belongs to the business case, so a reader picks the set that matches isBusiness. Of
 * all the fields, only customize has a setter.
 */
package com.sytenix.clink.model;

import java.util.ArrayList;

/**
 * 联系动态关联的工单或商机
 * relevanceType : 关联类型（1 工单，2 商机）
 * relevanceId : 工单ID或商机ID
 * topic : 主题
 * ticketStatus : 工单状态（工单）
 * tagNames : 工单标签（工单）
 * nodeStatus : 工单当前节点（工单）
 * customize : 字段列表（商机）
 */
public class ContactTrendReferenceInfo {
    public static final int RELEVANCE_TYPE_WORK_ORDER = 1;
    public static final int RELEVANCE_TYPE_BUSINESS = 2;

    private int relevanceType;
    /**
     * Being a boxed Integer, this can be null, unlike relevanceType; callers that unbox it must
     * check first.
     */
    private Integer relevanceId;
    private String topic;
    private ArrayList<String> ticketStatus;
    private ArrayList<String> tagNames;
    private ArrayList<ContactTrendNodeInfo> nodeStatus;
    private ArrayList<ContactTrendReferenceCustomizeInfo> customize;

    /**
     * Type 1 and any unknown type both count as not business.
     */
    public boolean isBusiness() {
        return relevanceType == RELEVANCE_TYPE_BUSINESS;
    }

    public Integer getRelevanceId() {
        return relevanceId;
    }

    public String getTopic() {
        return topic;
    }

    public ArrayList<String> getTicketStatus() {
        return ticketStatus;
    }

    public ArrayList<String> getTagNames() {
        return tagNames;
    }

    public ArrayList<ContactTrendNodeInfo> getNodeStatus() {
        return nodeStatus;
    }

    public ArrayList<ContactTrendReferenceCustomizeInfo> getCustomize() {
        return customize;
    }

    public void setCustomize(ArrayList<ContactTrendReferenceCustomizeInfo> customize) {
        this.customize = customize;
    }
}
