/*
 * Typed reply whose result is the list of session tags; everything else is inherited from
 * HttpCommonResult.
 */
package com.sytenix.clink2.ui.session.model.response;

import com.sytenix.clink2.base.model.bean.HttpCommonResult;
import com.sytenix.clink2.ui.session.model.SessionTag;

import java.util.ArrayList;

public class ChatTagsResponse extends HttpCommonResult<ArrayList<SessionTag>> {

}
