/*
 * Return-visit creation callbacks: completion and the agent list to pick from, plus the base
 * customer callbacks.
 */
package com.sytenix.clink2.ui.customer.view;

import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;

import java.util.List;

public interface CustomerReturnVisitCreateHandle extends CustomerHandle {

    void onComplete();
    void onAgent(List<WorkOrderAgentResult> list);
}
