/*
 * Typed reply whose result payload is a single GrayRam object.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.GrayRam;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public class GrayRamResponse extends HttpCommonResult<GrayRam> {

}
