/*
 * Callbacks for a work-order creation view, combining the customer callbacks with the base view.
 * onWorkflow and onComplete must be implemented. The queueList, grayRam, roleList, orgList and
 * agentList callbacks have empty default bodies, and so does dismissLoading. An implementer
 * therefore overrides only the results it uses.
 */
package com.sytenix.clink2.ui.worklist.view;

import com.sytenix.clink.model.GrayRam;
import com.sytenix.clink.model.OrgInfo;
import com.sytenix.clink.model.RoleInfo;
import com.sytenix.clink2.base.BaseView;
import com.sytenix.clink2.ui.customer.view.CustomerHandle;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;

import java.util.ArrayList;
import java.util.List;

public interface WorkOrderCreateHandle extends CustomerHandle, BaseView {


    void onWorkflow(List<WorkOrderWorkflowResult> list);

    void onComplete();

    default void queueList(ArrayList<WorkOrderQueueResult> list) {
    }

    default void grayRam(GrayRam grayRam) {
    }

    default void roleList(ArrayList<RoleInfo> roleList) {
    }

    default void orgList(ArrayList<OrgInfo> orgInfoArrayList) {
    }

    default void agentList(ArrayList<WorkOrderAgentResult> list) {
    }

    @Override
    default void dismissLoading() {

    }
}
