package com.sytenix.clink2.ui.worklist.model.bean;

import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;

import java.util.List;

/**
 * The creation form of a workflow template (GET /api/form?workflowId=): its id, name and fields.
 */
public class WorkOrderFormResult {

    private int id;
    private String name;
    private List<FormFieldResult> fields;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<FormFieldResult> getFields() {
        return fields;
    }
}
