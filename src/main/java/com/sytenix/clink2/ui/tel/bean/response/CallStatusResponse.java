/*
 * Typed HTTP result whose payload is a single call status.
 */
package com.sytenix.clink2.ui.tel.bean.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.tel.bean.CallStatus;

public class CallStatusResponse extends HttpCommonResult<CallStatus> {
}
