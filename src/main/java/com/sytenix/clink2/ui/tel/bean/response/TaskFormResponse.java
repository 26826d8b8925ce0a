/*
 * Typed HTTP result whose payload is a list of task forms.
 */
package com.sytenix.clink2.ui.tel.bean.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.tel.bean.TaskForm;

import java.util.ArrayList;

public class TaskFormResponse extends HttpCommonResult<ArrayList<TaskForm>> {
}
