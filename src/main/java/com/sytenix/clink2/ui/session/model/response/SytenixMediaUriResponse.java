/*
 * Typed reply whose result is a single String; everything else is inherited.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public class SytenixMediaUriResponse extends HttpCommonResult<String> {
}
