/*
 * Read-only holder for one node's task id and name; this class gives its fields no setters.
 */
package com.sytenix.clink.model;

/**
 * 联系动态关联工单的一个节点
 * taskId : 节点任务ID
 * taskName : 节点名称
 */
public class ContactTrendNodeInfo {
    private String taskId;
    private String taskName;

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }
}
