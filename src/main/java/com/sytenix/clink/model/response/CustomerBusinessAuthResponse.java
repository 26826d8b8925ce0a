/*
 * Typed reply whose result payload is a single Boolean flag.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public class CustomerBusinessAuthResponse extends HttpCommonResult<Boolean> {}
