package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.worklist.model.bean.WorkOrderTagResult;

import java.util.ArrayList;

/**
 * Describe：工单标签响应
 */
public class WorkOrderTagsResponse extends HttpCommonResult<ArrayList<WorkOrderTagResult>> {}
