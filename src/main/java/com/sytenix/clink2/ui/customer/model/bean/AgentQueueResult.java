/*
 * Response bean that adds a list of WorkOrderAgentResult entries, kept as clients, to the fields
 * it inherits from WorkOrderQueueResult. The list is stored and returned as the same reference.
 */
package com.sytenix.clink2.ui.customer.model.bean;

import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.List;

public class AgentQueueResult extends WorkOrderQueueResult{
    private List<WorkOrderAgentResult> clients;

    public List<WorkOrderAgentResult> getClients() {
        return clients;
    }

    public void setClients(List<WorkOrderAgentResult> clients) {
        this.clients = clients;
    }
}
