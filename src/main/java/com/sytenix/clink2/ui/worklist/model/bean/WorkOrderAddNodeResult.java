package com.sytenix.clink2.ui.worklist.model.bean;

/**
 * The result of POST /api/ticket/{id}/add_node. The app only checks that the call succeeded and
 * then reloads the order, so no field of the body is read.
 */
public class WorkOrderAddNodeResult {
}
