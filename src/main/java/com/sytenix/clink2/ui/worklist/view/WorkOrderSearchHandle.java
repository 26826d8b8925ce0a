/*
 * Callbacks that deliver the option lists a work-order search needs, each as a list of its result
 * bean: workflows through onWorklist, agents through onAgent and queues through onQueue.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink2.base.ViewHandle;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;

import java.util.List;

public interface WorkOrderSearchHandle extends ViewHandle {
    void onWorklist(List<WorkOrderWorkflowResult> list);

    void onAgent(List<WorkOrderAgentResult> list);

    void onQueue(List<WorkOrderQueueResult> list);
}
