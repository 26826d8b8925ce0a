/*
 * Implements BaseEvent and carries the boolean isSart and a task name. Both are set once in the
 * constructor and have no setters.
 */
package com.sytenix.clink2.base.model.event;

public class CallTaskStatusChanged implements BaseEvent{

    private boolean isSart;

    private String taskName;

    public CallTaskStatusChanged(boolean isSart, String taskName) {
        this.isSart = isSart;
        this.taskName = taskName;
    }

    public boolean isSart() {
        return isSart;
    }

    public String getTaskName() {
        return taskName;
    }
}
