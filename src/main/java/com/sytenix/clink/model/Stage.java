package com.sytenix.clink.model;

/**
 * 客户阶段（或阶段切换原因）
 * id : 阶段ID
 * name : 阶段名称
 */
public class Stage {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
