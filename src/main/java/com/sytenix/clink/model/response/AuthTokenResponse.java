/*
 * Typed reply whose result payload is a single AuthToken.
 */
package com.sytenix.clink.model.response;

import com.sytenix.clink.model.AuthToken;
import com.sytenix.clink2.base.model.bean.HttpCommonResult;

public class AuthTokenResponse extends HttpCommonResult<AuthToken> {

}
