/*
 * Typed HTTP result whose payload is a list of call task beans.
 */
package com.sytenix.clink2.ui.tel.bean.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.tel.bean.CallTaskBean;

import java.util.ArrayList;

public class CallAllTaskBeanResponse extends HttpCommonResult<ArrayList<CallTaskBean>> {
}
