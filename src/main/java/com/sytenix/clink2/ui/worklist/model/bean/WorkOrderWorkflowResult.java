package com.sytenix.clink2.ui.worklist.model.bean;

import java.util.List;

/**
 * A workflow template (GET /api/workflow/all): id, name, its WorkOrderDetailResult.WorkflowType
 * code and the states an order of it can be set to.
 */
public class WorkOrderWorkflowResult extends SearchResult {

    private int type;
    private List<String> state;

    public int getType() {
        return type;
    }

    public List<String> getState() {
        return state;
    }
}
