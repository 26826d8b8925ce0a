/*
 * Holds one visitor waiting in a chat queue, read-only apart from lastMessage, which can be
 * updated as new messages arrive. It has no behaviour beyond its accessors.
 */
package com.sytenix.clink2.ui.session.model;

/**
 * One visitor waiting in a chat queue (/api/chat_session/queuingPanel). startTime and
 * joinQueueTime are in seconds; location is the visitor's place in the queue.
 */
public class QueueInfo {
    private String mainUniqueId;
    private String visitorId;
    private String visitorName;
    /**
     * startTime is a long but joinQueueTime is an int, although both count seconds.
     */
    private long startTime;
    private boolean online;
    private String qno;
    private String queueName;
    private String appId;
    private int contactType;
    private String headerUrl;
    /**
     * Turn this into milliseconds with 1000L, not 1000: 1,700,000,000 × 1000 overflows an int.
     */
    private int joinQueueTime;
    private String province;
    private String city;
    /**
     * The visitor's place in the queue, as the server sent it.
     */
    private int location;
    private String lastMessage;

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isOnline() {
        return online;
    }

    public String getQno() {
        return qno;
    }

    public String getQueueName() {
        return queueName;
    }

    public String getAppId() {
        return appId;
    }

    public int getContactType() {
        return contactType;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public int getJoinQueueTime() {
        return joinQueueTime;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getLocation() {
        return location;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * The only setter, so the waiting row can show the newest message.
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
