/*
 * Typed reply whose result is a TransferSessionResult; all other behaviour comes from
 * HttpCommonResult.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.TransferSessionResult;

public class TransferSessionResponse extends HttpCommonResult<TransferSessionResult> {

}
