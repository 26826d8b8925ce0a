package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderQueueResult;

import java.util.ArrayList;

/**
 * Describe：工单队列响应
 */
public class QueueListResponse extends HttpCommonResult<ArrayList<WorkOrderQueueResult>> {}
