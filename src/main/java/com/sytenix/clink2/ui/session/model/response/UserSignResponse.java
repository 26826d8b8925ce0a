/*
 * Typed reply carrying a plain String result, with no added behaviour.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public class UserSignResponse extends HttpCommonResult<String> {

}
