/*
 * Holds one of today's sessions for the list that BaseAdapter builds under the SESSION_TODAY item
 * type. Apart from the tags, only sessionStatus, lastMessage and lastMessageTime have setters, so
 * these can be updated in place as the session changes. isInline turns sessionStatus into the
 * open/closed flag that the row shows. The ISessionTag methods share the tags list with
 * getTags/setTags.
 */
package com.sytenix.clink2.ui.session.list;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.session.model.ISessionTag;
import com.sytenix.clink2.ui.session.model.SessionTag;

import java.util.ArrayList;

/**
 * One of today's sessions (bridgeList of /api/chat_record/today). startTime is in seconds,
 * lastMessageTime in milliseconds. sessionStatus 1 means the session is still going on.
 */
public class SessionTodayItemBean extends BaseBean implements ISessionTag {
    /**
     * The only sessionStatus value that counts as a session still going on.
     */
    private static final int STATUS_IN_SESSION = 1;

    private String mainUniqueId;
    private String visitorId;
    private String visitorName;
    private long startTime;
    private String cno;
    private String qno;
    private String appId;
    private int contactType;
    private int sessionStatus;
    private String city;
    private String province;
    private String headerUrl;
    private String lastMessage;
    /**
     * Boxed, so unlike startTime it can be null when the server sends no time.
     */
    private Long lastMessageTime;
    private ArrayList<SessionTag> tags;

    public SessionTodayItemBean() {
        // A separate item type from history rows, so BaseAdapter can give these rows their own
        // holder.
        super(BaseAdapter.TypeDirectory.SESSION_TODAY.name());
    }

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

    public String getCno() {
        return cno;
    }

    public String getQno() {
        return qno;
    }

    public String getAppId() {
        return appId;
    }

    public int getContactType() {
        return contactType;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    /**
     * Changing the status changes isInline's result, and with it the label shown on the next bind.
     */
    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    /**
     * A session that is still going on is tagged as an online one.
     */
    public boolean isInline() {
        // Every other value, including the default 0 of a bean that was never filled, counts as
        // closed.
        return sessionStatus == STATUS_IN_SESSION;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * The setters for lastMessage and its time let the row be refreshed in place when a new
     * message arrives.
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(Long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public ArrayList<SessionTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<SessionTag> tags) {
        this.tags = tags;
    }

    @Override
    public String getOnlineSessionId() {
        return mainUniqueId;
    }

    @Override
    public ArrayList<SessionTag> getTagList() {
        return tags;
    }

    @Override
    public void setTagList(ArrayList<SessionTag> sessionTagList) {
        this.tags = sessionTagList;
    }

    @Override
    public void removeSessionTag(SessionTag sessionTag) {
        // Removal works by instance, since SessionTag has no equals; a null tag list is left
        // alone.
        if (tags != null) {
            tags.remove(sessionTag);
        }
    }
}
