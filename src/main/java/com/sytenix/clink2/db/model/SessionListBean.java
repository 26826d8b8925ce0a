/*
 * LitePal-persisted row for one session list entry, holding the visitor id, the id and text of the
 * last message, the unread count and the last-message time. Extending LitePalSupport gives each
 * instance the library's save and delete operations. The state is plain fields behind getters and
 * setters.
 */
package com.sytenix.clink2.db.model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * @description 会话列表bean
 */
public class SessionListBean extends LitePalSupport {

    /**
     * The column is created NOT NULL, so a row whose visitorId is null cannot be stored.
     */
    @Column(nullable = false)
    private String visitorId;
    private String lastMessageId;
    private int unreadMessageCount;
    private String lastMessage;
    /**
     * Starts at 0 when built with the no-argument constructor, the same value as the long default.
     */
    private long lastTime = 0;

    /**
     * LitePal builds rows it loads through the no-argument constructor. Keep it even where code
     * uses the five-argument one.
     */
    public SessionListBean() {
    }

    public SessionListBean(String visitorId, String lastMessageId, int unreadMessageCount, String lastMessage, long lastTime) {
        this.visitorId = visitorId;
        this.lastMessageId = lastMessageId;
        this.unreadMessageCount = unreadMessageCount;
        this.lastMessage = lastMessage;
        this.lastTime = lastTime;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so an unset field shows as 'null' and an empty one
        // as ''. This keeps the two cases apart in logs.
        return "SessionListBean{" +
                "visitorId='" + visitorId + '\'' +
                ", lastMessageId='" + lastMessageId + '\'' +
                ", unreadMessageCount=" + unreadMessageCount +
                ", lastMessage='" + lastMessage + '\'' +
                ", lastTime=" + lastTime +
                '}';
    }
}
