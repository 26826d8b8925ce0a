/*
 * Holds a session id, a list of session tags and a today flag, all set once in the constructor.
 * The list is stored by reference and returned as is, so changes made through either side show in
 * both places.
 */
package com.sytenix.clink2.ui.session.model.event;

import com.sytenix.clink2.ui.session.model.SessionTag;

import java.util.ArrayList;

public class AsyncSessionTagEvent {
    private String mainUniqueId;

    private ArrayList<SessionTag> tags;

    private boolean today;

    public AsyncSessionTagEvent(String mainUniqueId, ArrayList<SessionTag> tags, boolean today) {
        this.mainUniqueId = mainUniqueId;
        this.tags = tags;
        this.today = today;
    }

    public String getMainUniqueId() {
        return mainUniqueId;
    }

    public ArrayList<SessionTag> getTags() {
        return tags;
    }

    public boolean isToday() {
        return today;
    }
}
