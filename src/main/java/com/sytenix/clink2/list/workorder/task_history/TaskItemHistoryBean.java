package com.sytenix.clink2.list.workorder.task_history;

import com.sytenix.clink2.list.BaseAdapter;
import com.sytenix.clink2.list.BaseBean;

/**
 * One field of a task's history form, shown as a WORK_ORDER_TASK_HISTORY row: the field id, name
 * and value, and the row type of the form bean it was copied from (ATTACH, SIGN or another),
 * which decides how the value is drawn. The row type BaseAdapter uses stays
 * WORK_ORDER_TASK_HISTORY.
 */
public class TaskItemHistoryBean extends BaseBean {

    private int id;
    private String name;
    private String value;
    /**
     * The type of the copied form bean; BaseBean's own type field is not touched.
     */
    private String type;

    public TaskItemHistoryBean(int id, String name, String value) {
        super(BaseAdapter.TypeDirectory.WORK_ORDER_TASK_HISTORY.name());
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
