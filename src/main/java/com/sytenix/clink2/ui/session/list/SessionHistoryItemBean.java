/*
 * Holds one ended session for the history list. The constructor sets the SESSION item type, and
 * BaseAdapter uses that type to pick this row's view holder. The ISessionTag methods give
 * mainUniqueId as the session id. They work on the same tags list as getTags/setTags, so a tag
 * change made through either pair is seen by the other. Apart from tags, every field can only be
 * read.
 */
package com.sytenix.clink2.ui.session.list;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;
import com.sytenix.clink2.ui.session.model.ISessionTag;
import com.sytenix.clink2.ui.session.model.SessionTag;

import java.util.ArrayList;

/**
 * One ended session of the history (/api/chat_record). startTime and endTime are in seconds;
 * clientName/cno and qno are the agent and queue that served it.
 */
public class SessionHistoryItemBean extends BaseBean implements ISessionTag {
    /**
     * Also returned as the session id for tagging.
     */
    private String mainUniqueId;
    private String visitorId;
    private String visitorName;
    /**
     * startTime and endTime count seconds, so turning them into a Date needs a times-1000L step:
     * 90 becomes 90000 ms.
     */
    private long startTime;
    private long endTime;
    private String cno;
    private String clientName;
    private String qno;
    private String appId;
    private int contactType;
    private String customerCity;
    private String customerProvince;
    private String headerUrl;
    private String lastSender;
    private String lastMessage;
    /**
     * Can be null; removeSessionTag allows for that.
     */
    private ArrayList<SessionTag> tags;

    public SessionHistoryItemBean() {
        // The enum's name, not the enum itself, is passed to BaseBean as the item type string.
        super(BaseAdapter.TypeDirectory.SESSION.name());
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

    public long getEndTime() {
        return endTime;
    }

    public String getCno() {
        return cno;
    }

    public String getClientName() {
        return clientName;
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

    public String getCustomerCity() {
        return customerCity;
    }

    public String getCustomerProvince() {
        return customerProvince;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getLastSender() {
        return lastSender;
    }

    public String getLastMessage() {
        return lastMessage;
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
        // SessionTag does not override equals, so remove matches only the same instance, and at
        // most its first occurrence is taken out.
        if (tags != null) {
            tags.remove(sessionTag);
        }
    }
}
