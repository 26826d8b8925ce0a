package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.common.model.bean.FormFieldResult;

import java.util.ArrayList;

/**
 * Describe：表单配置响应
 */
public class FormFieldResultResponse extends HttpCommonResult<ArrayList<FormFieldResult>> {}
