package com.sytenix.clink.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

/**
 * Total of one work-order list, posted for its tab title. type is the list type of
 * WorkOrderListPresenter (1 to claim, 2 to handle, 3 all).
 */
public class WorkOrderCountEvent implements BaseEvent {

    private int count;
    private int type;

    public WorkOrderCountEvent(int count, int type) {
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
