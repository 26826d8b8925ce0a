/*
 * Immutable event object carrying a single task count, read through getCount.
 */
package com.sytenix.clink2.ui.tel.bean;

public class TaskCountChangedEvent {

    private int count;

    public TaskCountChangedEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
