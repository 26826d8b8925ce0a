package com.sytenix.clink2.ui.worklist.model.bean;

/**
 * A work order found by id or topic (GET /api/ticket/idOrTopic) to link to another one. Its name
 * is the order's topic.
 */
public class WorkOrderLinkResult extends SearchResult {

    private String topic;

    @Override
    public String getName() {
        return topic;
    }
}
