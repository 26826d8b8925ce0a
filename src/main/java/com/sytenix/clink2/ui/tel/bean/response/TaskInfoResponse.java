/*
 * Typed HTTP result whose payload is one task info object.
 */
package com.sytenix.clink2.ui.tel.bean.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.tel.bean.TaskInfo;

public class TaskInfoResponse extends HttpCommonResult<TaskInfo> {
}
