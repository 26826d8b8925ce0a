package com.sytenix.clink.model;

/**
 * 联系动态关联记录的一个字段
 * id : 字段ID（与 CRM 字段的 fieldId 对应）
 * name : 字段名称
 * value : 字段值
 */
public class ContactTrendReferenceCustomizeInfo {
    private int id;
    private String name;
    private String value;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
