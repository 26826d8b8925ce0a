/*
 * Carries one queue count, fixed at construction and read back unchanged.
 */
package com.sytenix.clink2.ui.session.model.event;

public class SessionQueueCountEvent {

    private int count;

    public SessionQueueCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
