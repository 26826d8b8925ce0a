package com.sytenix.clink.model;

/**
 * CRM 表单显示字段
 * fieldId : 字段ID
 * key : 字段标识（系统字段，如客户阶段）
 * name : 字段名称
 * visibleScope : 可见范围（0 所有人可见，1 仅班长可见）
 */
public class CrmFieldInfo {
    public static final int VISIBLE_SCOPE_ALL = 0;
    public static final int VISIBLE_SCOPE_CLASS_LEADER = 1;

    private int fieldId;
    private String key;
    private String name;
    private int visibleScope;

    public int getFieldId() {
        return fieldId;
    }

    public String getKey() {
        return key;
    }

    /**
     * A field limited to class leaders is hidden from other agents; any other scope is visible.
     */
    public boolean isFieldVisible(boolean isClassLeader) {
        if (visibleScope == VISIBLE_SCOPE_CLASS_LEADER) {
            return isClassLeader;
        }
        return true;
    }
}
