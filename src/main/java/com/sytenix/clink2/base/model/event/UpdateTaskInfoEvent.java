/*
 * Carries one task id, fixed at construction. Unlike CallTaskStatusChanged, it does not implement
 * BaseEvent.
 */
package com.sytenix.clink2.base.model.event;

public class UpdateTaskInfoEvent {

    /**
     * 任务id
     */
    private int id;

    public UpdateTaskInfoEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
