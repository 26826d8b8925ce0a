package com.sytenix.clink.model;

/**
 * 外呼任务处理状态
 * type : 状态编号（更新时作为 handleStatus）
 * name : 状态名称（更新时作为 handleStatusDetail）
 */
public class OutCallHandleStatus {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
