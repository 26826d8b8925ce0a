package com.sytenix.clink2.ui.customer.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

/**
 * Posted after a customer was saved, so screens showing that customer can update the name.
 */
public class NotifyUserNameEvent implements BaseEvent {

    private String name;
    private int id;

    public NotifyUserNameEvent(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
