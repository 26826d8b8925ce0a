package com.sytenix.clink.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

/**
 * Total of one customer list, posted for its tab title. type is the list type of
 * CustomerSubPresenter (1 all, 2 left today, 3 left from history).
 */
public class CustomerCountEvent implements BaseEvent {

    private int count;
    private int type;

    public CustomerCountEvent(int count, int type) {
        this.count = count;
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
