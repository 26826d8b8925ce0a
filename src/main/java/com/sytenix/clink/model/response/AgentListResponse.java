package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderAgentResult;

import java.util.ArrayList;

/**
 * Describe：座席列表响应
 */
public class AgentListResponse extends HttpCommonResult<ArrayList<WorkOrderAgentResult>> {}
