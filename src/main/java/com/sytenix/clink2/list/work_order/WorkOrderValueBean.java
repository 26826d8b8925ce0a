package com.sytenix.clink2.list.work_order;

import java.util.List;

/**
 * The workflow template chosen for a new work order: its id, name (tag), WorkflowType code and the
 * states an order of it can take. commitCreate sends these with the order.
 */
public class WorkOrderValueBean {

    public int id;
    public String tag;
    public int type;
    public List<String> state;

    public int getId() {
        return id;
    }
}
