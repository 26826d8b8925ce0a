package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderWorkflowResult;

import java.util.ArrayList;

/**
 * Describe：工作流响应
 */
public class WorkflowListResponse extends HttpCommonResult<ArrayList<WorkOrderWorkflowResult>> {}
