/*
 * Exposes an online session id and a SessionTag list that can be replaced whole or pruned one tag
 * at a time.
 */
package com.sytenix.clink2.ui.session.model;

import java.util.ArrayList;

public interface ISessionTag {
    String getOnlineSessionId();
    ArrayList<SessionTag> getTagList();
    void setTagList(ArrayList<SessionTag> sessionTagList);
    void removeSessionTag(SessionTag sessionTag);
}
