package com.sytenix.clink2.ui.worklist.model.bean;

/**
 * A work-order tag (GET /api/ticket_tag): id, name and the code of its TagBean.TagColor.
 */
public class WorkOrderTagResult extends SearchResult {

    private int color;

    public int getColor() {
        return color;
    }

    /**
     * Orders are searched by tag name, so the name is the value.
     */
    @Override
    public Object getValueContent() {
        return getName();
    }
}
