/*
 * Typed HTTP result whose payload is a list of form field results.
 */
package com.sytenix.clink2.ui.tel.bean.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;

import java.util.ArrayList;

public class EditTaskInfoResponse extends HttpCommonResult<ArrayList<FormFieldResult>> {
}
